// Stand-in for Minecraft's Inventory (not served here): the player's 36 slots.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public Inventory() {
        super(36);
    }

    // add: into matching stacks first, then empty slots; the rest stays in the given stack.
    public boolean m_36054_(ItemStack stack) {
        int before = stack.m_41613_();
        for (int pass = 0; pass < 2; pass++) {
            for (int index = 0; index < m_6643_(); index++) {
                if (m_8020_(index).m_41619_() == (pass == 1)) {
                    insert(index, stack, 64);
                }
            }
        }
        return stack.m_41613_() < before;
    }
}
