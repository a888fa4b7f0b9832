// Stand-in for Minecraft's ChestMenu (not served here): the chest's slots, then the player's.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(Container playerInventory, Container chest) {
        for (Container container : new Container[]{chest, playerInventory}) {
            for (int index = 0; index < container.m_6643_(); index++) {
                f_38839_.add(new Slot(container, index));
            }
        }
    }

    // The chest stays in reach in this world.
    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
