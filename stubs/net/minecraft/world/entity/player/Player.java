// Stand-in for Minecraft's Player (not served here).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public class Player {
    private final UUID uuid = UUID.randomUUID();
    private final Inventory inventory = new Inventory();
    // inventoryMenu
    public final InventoryMenu f_36095_ = new InventoryMenu();
    // containerMenu: the open menu, the player's own when none is open
    public AbstractContainerMenu f_36096_ = f_36095_;
    // What the player dropped on the ground.
    public final List<ItemStack> dropped = new ArrayList<>();

    public Inventory m_150109_() {
        return inventory;
    }

    public UUID m_20148_() {
        return uuid;
    }

    // isAlive: nothing can hurt the player in this world.
    public boolean m_6084_() {
        return true;
    }

    // drop
    public void m_36176_(ItemStack stack, boolean includeThrower) {
        dropped.add(stack);
    }
}
