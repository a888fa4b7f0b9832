// Stand-in for the Beyond Dimensions item key (that mod is not served here): equal when the item
// and the tag are equal, whatever the count.
package com.wintercogs.beyonddimensions.api.storage.key.impl;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public final class ItemStackKey {
    private final ItemStack stack;

    public ItemStackKey(ItemStack stack) {
        this.stack = new ItemStack(stack.m_41720_(), 1, stack.m_41783_());
    }

    public ItemStack copyStack() {
        return stack.m_41777_();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStackKey key && ItemStack.m_150942_(stack, key.stack);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stack.m_41720_(), stack.m_41783_());
    }
}
