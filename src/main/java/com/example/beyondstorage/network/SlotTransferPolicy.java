/*
 * Decides whether the item in one slot of an open container may be moved out, applying config
 * switches and the slot's own checks; the first check that fails returns false.
 */
package com.example.beyondstorage.network;

import com.example.beyondstorage.config.BeyondStorageConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

final class SlotTransferPolicy {
    private SlotTransferPolicy() {
    }

    static boolean canTransfer(ServerPlayer player, AbstractContainerMenu container, Slot slot) {
        if (slot == null || slot.f_40218_ == null) {
            return false;
        }

        // Player inventory slots are skipped unless the config allows them; the container is
        // compared by identity.
        if (!BeyondStorageConfig.storePlayerInventory() && slot.f_40218_ == player.m_150109_()) {
            return false;
        }

        if (BeyondStorageConfig.isBlockedContainer(slot.f_40218_)) {
            return false;
        }

        if (!slot.m_6657_() || !slot.m_8010_(player)) {
            return false;
        }

        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) {
            return false;
        }

        // The placement check on the stack runs only when the config requires it.
        return !BeyondStorageConfig.requireSlotMayPlace() || slot.m_5857_(stack);
    }
}
