// Stand-in for Minecraft's Container (not served here): numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    // getContainerSize
    int m_6643_();

    // getItem
    ItemStack m_8020_(int index);

    // setItem
    void m_6836_(int index, ItemStack stack);

    // Moves up to max items of the stack into the slot when it is empty or holds the same item and
    // tag, 64 at most a slot; the stack keeps what did not move.
    default void insert(int index, ItemStack stack, int max) {
        ItemStack held = m_8020_(index);
        int moved = Math.min(Math.min(max, stack.m_41613_()), 64 - held.m_41613_());
        if (moved <= 0 || !held.m_41619_() && !ItemStack.m_150942_(held, stack)) {
            return;
        }
        ItemStack placed = stack.m_41777_();
        placed.m_41764_(held.m_41613_() + moved);
        m_6836_(index, placed);
        stack.m_41764_(stack.m_41613_() - moved);
    }
}
