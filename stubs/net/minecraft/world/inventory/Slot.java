// Stand-in for Minecraft's Slot (not served here): one index of a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    // container
    public final Container f_40218_;
    private final int index;

    public Slot(Container container, int index) {
        this.f_40218_ = container;
        this.index = index;
    }

    // hasItem
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    // mayPickup
    public boolean m_8010_(Player player) {
        return true;
    }

    // getItem
    public ItemStack m_7993_() {
        return f_40218_.m_8020_(index);
    }

    // mayPlace
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    // remove: takes up to amount and returns what it took.
    public ItemStack m_6201_(int amount) {
        ItemStack held = m_7993_();
        int taken = Math.min(amount, held.m_41613_());
        if (taken <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack result = held.m_41777_();
        result.m_41764_(taken);
        held.m_41764_(held.m_41613_() - taken);
        if (held.m_41619_()) {
            f_40218_.m_6836_(index, ItemStack.f_41583_);
        }
        return result;
    }

    // setChanged: nothing listens for changes here.
    public void m_6654_() {
    }

    // safeInsert: returns what did not fit.
    public ItemStack m_150656_(ItemStack stack, int amount) {
        if (!stack.m_41619_() && m_5857_(stack)) {
            f_40218_.insert(index, stack, amount);
        }
        return stack;
    }
}
