// Stand-in for Minecraft's InventoryMenu (not served here): the player's own menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
