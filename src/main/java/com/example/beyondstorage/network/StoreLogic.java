/*
 * Handles a server-side store request in a fixed order: check the open menu, apply the per-player
 * cooldown and config block list, then pick a network (the player's primary one or an explicit id)
 * and walk each slot of the menu through transferContainer. For each slot, a simulated insert
 * sizes the extraction into the network's unified storage. In SMART_ONLY mode, an item the network
 * does not already hold goes to the player's inventory instead. Per-slot TransferResult records
 * are summed into a TransferSummary, which picks the one message shown. Each extraction has a
 * restore path, so items that cannot be placed go back to their slot or to the player.
 */
package com.example.beyondstorage.network;

import com.example.beyondstorage.config.BeyondStorageConfig;
import com.example.beyondstorage.config.ExistingItemMatchMode;
import com.example.beyondstorage.config.StoreMode;
import com.mojang.logging.LogUtils;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

/**
 * Server-side store request: moves items from the open container's slots into a network's storage
 * and sends the player one summary message, plus a separate chat line when the backpack filled.
 */
public class StoreLogic {
   private static final Logger LOGGER = LogUtils.getLogger();
   /**
    * Resolved once when the class loads; the store path checks available() before calling anything
    * else on it.
    */
   private static final BeyondDimensionsApiAccess API = BeyondDimensionsApiAccess.resolve();
   /**
    * Any negative id means the player's primary network, because resolveTargetNetwork only treats
    * ids of zero or more as explicit targets.
    */
   private static final int FOLLOW_PRIMARY_NETWORK = -1;

   /**
    * Stores every item into the player's primary network.
    */
   public static void transferItemsToNetwork(ServerPlayer player, AbstractContainerMenu container) {
      transferItemsToNetwork(player, container, FOLLOW_PRIMARY_NETWORK, StoreMode.ALL);
   }

   /**
    * Stores every item into the given network id, or into the primary network when the id is
    * negative.
    */
   public static void transferItemsToNetwork(ServerPlayer player, AbstractContainerMenu container, int targetNetworkId) {
      transferItemsToNetwork(player, container, targetNetworkId, StoreMode.ALL);
   }

   /**
    * The first failing check ends the request with its own message. A stale screen is reported
    * before the cooldown is touched. The cooldown is used up even when the menu then turns out to
    * be blocked or the API missing.
    */
   public static void transferItemsToNetwork(ServerPlayer player, AbstractContainerMenu container, int targetNetworkId, StoreMode storeMode) {
      // A request made while the player's own inventory menu is open does nothing and sends no
      // message.
      if (!(container instanceof InventoryMenu)) {
         if (!isValidContainerRequest(player, container)) {
            sendMessage(player, ChatFormatting.GRAY, "message.beyondstorage.screen_expired");
         } else if (!StoreRequestGuard.tryAcquire(player, container)) {
            // A repeat within the cooldown is dropped without a message.
         } else if (BeyondStorageConfig.isBlockedContainer(container)) {
            sendMessage(player, ChatFormatting.GRAY, "message.beyondstorage.unsupported_menu");
         } else if (!API.available()) {
            sendMessage(player, ChatFormatting.RED, "message.beyondstorage.incompatible_api");
         } else {
            Object network = resolveTargetNetwork(player, targetNetworkId);
            if (network != null) {
               Object storage = API.getUnifiedStorage(network);
               if (storage == null) {
                  sendMessage(player, ChatFormatting.RED, "message.beyondstorage.incompatible_api");
               } else {
                  // A null mode behaves as ALL.
                  StoreMode effectiveMode = storeMode == null ? StoreMode.ALL : storeMode;
                  TransferSummary summary = transferContainer(player, container, storage, effectiveMode);
                  Component networkName = API.getNetworkName(network);
                  // Message priority: items stored in the network come first, then backpack moves,
                  // then a full network, then the mode-specific "nothing stored" line. For
                  // example, a SMART_ONLY run that stored 3 groups and moved 10 items to the
                  // backpack reports only the 3 groups.
                  if (summary.movedGroupCount() > 0) {
                     container.m_38946_();
                     sendMessage(
                        player,
                        ChatFormatting.GREEN,
                        effectiveMode == StoreMode.SMART_ONLY ? "message.beyondstorage.stored_smart_to_network" : "message.beyondstorage.stored_all_to_network",
                        summary.movedItemCount(),
                        summary.movedGroupCount(),
                        networkName
                     );
                  } else if (summary.movedToBackpackCount() > 0) {
                     container.m_38946_();
                     sendMessage(player, ChatFormatting.GREEN, "message.beyondstorage.smart_moved_to_backpack", summary.movedToBackpackCount());
                  } else if (summary.networkFull()) {
                     sendMessage(player, ChatFormatting.YELLOW, "message.beyondstorage.network_full_named", networkName);
                  } else if (effectiveMode == StoreMode.SMART_ONLY) {
                     sendMessage(player, ChatFormatting.GRAY, "message.beyondstorage.smart_no_existing");
                  } else {
                     sendMessage(player, ChatFormatting.GRAY, "message.beyondstorage.no_items_named", networkName);
                  }

                  // In chat, so it does not replace the summary on the action bar.
                  if (summary.backpackFull()) {
                     player.m_240418_(Component.m_237110_("message.beyondstorage.smart_backpack_full").m_130940_(ChatFormatting.YELLOW), false);
                  }
               }
            }
         }
      }
   }

   /**
    * Returns null only after telling the player why, so the caller needs just a null check. An
    * explicit id must be supported, exist and be usable by the player. A player who has networks
    * but no primary one gets a message rather than a fallback network.
    */
   private static Object resolveTargetNetwork(ServerPlayer player, int targetNetworkId) {
      if (targetNetworkId >= 0) {
         if (!API.supportsTargetNetwork()) {
            sendMessage(player, ChatFormatting.RED, "message.beyondstorage.target_unsupported");
            return null;
         } else {
            Object targetNet = API.getNetFromId(targetNetworkId);
            if (targetNet == null) {
               sendMessage(player, ChatFormatting.RED, "message.beyondstorage.target_not_found", targetNetworkId);
               return null;
            } else if (!API.playerCanUseNetwork(player, targetNet)) {
               sendMessage(player, ChatFormatting.RED, "message.beyondstorage.target_no_access", targetNetworkId);
               return null;
            } else {
               return targetNet;
            }
         }
      } else if (API.hasAnyNet(player) && !API.hasPrimaryNet(player)) {
         sendMessage(player, ChatFormatting.YELLOW, "message.beyondstorage.no_primary_network");
         return null;
      } else {
         // Also reached when the player has no network at all; the null from getNetFromPlayer then
         // becomes the no_network message.
         Object network = API.getNetFromPlayer(player);
         if (network == null) {
            sendMessage(player, ChatFormatting.RED, "message.beyondstorage.no_network");
         }

         return network;
      }
   }

   private static boolean isValidContainerRequest(ServerPlayer player, AbstractContainerMenu container) {
      // The request counts only if the menu it names is still the player's current menu
      // (f_36096_), so a packet for a screen that has since changed cannot act on it.
      return player.m_6084_() && player.f_36096_ == container && container.m_6875_(player);
   }

   private static TransferSummary transferContainer(ServerPlayer player, AbstractContainerMenu container, Object storage, StoreMode storeMode) {
      int movedGroupCount = 0;
      int movedItemCount = 0;
      int movedToBackpackCount = 0;
      boolean networkFull = false;
      boolean backpackFull = false;

      // Slots are visited in menu order, and SlotTransferPolicy decides which may be taken.
      for(Slot slot : container.f_38839_) {
         if (SlotTransferPolicy.canTransfer(player, container, slot)) {
            try {
               TransferResult result = transferSlot(player, storage, slot, storeMode);
               movedGroupCount += result.movedGroupCount();
               movedItemCount += result.movedItemCount();
               movedToBackpackCount += result.movedToBackpackCount();
               // Flags are OR-ed, so a single full slot marks the whole run as full.
               networkFull |= result.networkFull();
               backpackFull |= result.backpackFull();
            } catch (Exception exception) {
               LOGGER.warn("Skipped a container slot while storing items into Beyond Dimensions.", exception);
            }
         }
      }

      return new TransferSummary(movedGroupCount, movedItemCount, movedToBackpackCount, networkFull, backpackFull);
   }

   private static void sendMessage(ServerPlayer player, ChatFormatting color, String key, Object... args) {
      player.m_240418_(Component.m_237110_(key, args).m_130940_(color), true);
   }

   /**
    * The simulated insert means only what the network will accept leaves the slot. For example, a
    * stack of 64 where the network accepts 40 takes 40 and leaves 24 in place.
    */
   private static TransferResult transferSlot(ServerPlayer player, Object storage, Slot slot, StoreMode storeMode) {
      ItemStack stack = slot.m_7993_();
      Object itemStackKey = API.createItemStackKey(stack);
      if (storeMode == StoreMode.SMART_ONLY && !networkHasExistingItem(storage, itemStackKey, stack)) {
         return moveSlotToBackpack(player, slot);
      } else {
         int transferableCount = getTransferableCount(storage, itemStackKey, stack.m_41613_());
         // Nothing transferable means the network has no room for this stack.
         if (transferableCount <= 0) {
            return new TransferResult(0, 0, true);
         } else {
            ItemStack extracted = slot.m_6201_(transferableCount);
            if (extracted.m_41619_()) {
               return TransferResult.EMPTY;
            } else {
               try {
                  return insertExtracted(player, storage, slot, extracted);
               } catch (Exception exception) {
                  // Put the items back before rethrowing, so an exception from the storage call
                  // does not lose them.
                  restoreToSlot(player, slot, extracted);
                  throw exception;
               }
            }
         }
      }
   }

   /**
    * A result whose key is not an item key counts as a rejected insert: every extracted item goes
    * back and the network is reported full. Otherwise the returned amount is the part not
    * inserted. For example, 40 extracted with 5 remaining gives 35 inserted, 5 restored, one
    * group, and networkFull set.
    */
   private static TransferResult insertExtracted(ServerPlayer player, Object storage, Slot slot, ItemStack extracted) {
      Object result = API.insert(storage, API.createItemStackKey(extracted), extracted.m_41613_(), false);
      if (!API.isItemStackKey(API.getKey(result))) {
         restoreToSlot(player, slot, extracted);
         return new TransferResult(0, 0, true);
      } else {
         int remainingCount = clampRemainingCount(API.getAmount(result), extracted.m_41613_());
         int insertedCount = extracted.m_41613_() - remainingCount;
         if (remainingCount > 0) {
            ItemStack remainder = extracted.m_41777_();
            remainder.m_41764_(remainingCount);
            restoreToSlot(player, slot, remainder);
         }

         // Runs on every path past the key check, even when nothing was inserted.
         slot.m_6654_();
         return insertedCount > 0
            ? new TransferResult(1, insertedCount, remainingCount > 0)
            : new TransferResult(0, 0, remainingCount > 0);
      }
   }

   /**
    * Slots that already belong to the player's inventory report nothing moved. For other slots,
    * the whole stack is taken and a copy is offered to the inventory, which shrinks it by what
    * fits; the difference is the moved count. For example, 64 taken with 14 left over means 50
    * moved and backpackFull set.
    */
   private static TransferResult moveSlotToBackpack(ServerPlayer player, Slot slot) {
      if (slot.f_40218_ == player.m_150109_()) {
         return TransferResult.EMPTY;
      } else {
         ItemStack extracted = slot.m_6201_(slot.m_7993_().m_41613_());
         if (extracted.m_41619_()) {
            return TransferResult.EMPTY;
         } else {
            ItemStack remainder = extracted.m_41777_();
            player.m_150109_().m_36054_(remainder);
            int movedCount = extracted.m_41613_() - remainder.m_41613_();
            // Read before restoreToSlot, which takes the remainder's count back into the slot.
            boolean backpackFull = !remainder.m_41619_();
            if (backpackFull) {
               restoreToSlot(player, slot, remainder);
            }

            slot.m_6654_();
            return movedCount > 0
               ? new TransferResult(0, 0, movedCount, false, backpackFull)
               : new TransferResult(0, 0, 0, false, backpackFull);
         }
      }
   }

   /**
    * Config EXACT, or a container-like stack, requires the full item-stack key to be present; any
    * other mode only asks whether the same item exists anywhere in storage.
    */
   private static boolean networkHasExistingItem(Object storage, Object itemStackKey, ItemStack stack) {
      ExistingItemMatchMode matchMode = BeyondStorageConfig.existingItemMatchMode();
      if (matchMode != ExistingItemMatchMode.EXACT && !shouldUseExactMatch(stack)) {
         return API.hasSameItem(storage, stack);
      } else {
         return API.hasStack(storage, itemStackKey);
      }
   }

   // Container-like items (shulkers, backpacks, cells...) always need an exact match, since their contents differ.
   private static boolean shouldUseExactMatch(ItemStack stack) {
      // Three lowercase strings are checked: the item's string form, its shown name and its item
      // class name. The class name is tested against only three of the words.
      String itemName = stack.m_41720_().toString().toLowerCase(Locale.ROOT);
      String displayName = stack.m_41786_().getString().toLowerCase(Locale.ROOT);
      String className = stack.m_41720_().getClass().getName().toLowerCase(Locale.ROOT);
      return itemName.contains("shulker")
         || itemName.contains("backpack")
         || itemName.contains("bundle")
         || itemName.contains("storage_cell")
         || itemName.contains("disk")
         || itemName.contains("drive")
         || displayName.contains("shulker")
         || displayName.contains("backpack")
         || displayName.contains("bundle")
         || displayName.contains("storage_cell")
         || displayName.contains("disk")
         || displayName.contains("drive")
         || className.contains("shulker")
         || className.contains("backpack")
         || className.contains("bundle");
   }

   /**
    * The last argument true marks this insert as simulated, and the result holds the part that
    * would be left over. For example, requesting 64 with 24 left over gives 40. A non-item result
    * key means nothing can be stored.
    */
   private static int getTransferableCount(Object storage, Object itemStackKey, int requestedCount) {
      Object simulatedResult = API.insert(storage, itemStackKey, requestedCount, true);
      if (!API.isItemStackKey(API.getKey(simulatedResult))) {
         return 0;
      } else {
         int remainingCount = clampRemainingCount(API.getAmount(simulatedResult), requestedCount);
         return Math.max(0, requestedCount - remainingCount);
      }
   }

   /**
    * Bounds the reported remainder to 0..extractedCount, so the inserted count can neither go
    * negative nor exceed the stack, and the int cast cannot overflow. For example, a reported 70
    * for 64 extracted is logged and treated as 64, and -3 becomes 0.
    */
   private static int clampRemainingCount(long remainingCount, int extractedCount) {
      if (remainingCount > extractedCount) {
         LOGGER.warn(
            "Beyond Dimensions returned a remaining item count larger than the extracted stack: {} > {}",
            remainingCount,
            extractedCount
         );
      }

      return (int)Math.max(0L, Math.min(remainingCount, extractedCount));
   }

   /**
    * Whatever the slot does not take back is passed to player.m_36176_ rather than being
    * discarded.
    */
   private static void restoreToSlot(ServerPlayer player, Slot slot, ItemStack stack) {
      ItemStack remainder = slot.m_150656_(stack, stack.m_41613_());
      if (!remainder.m_41619_()) {
         player.m_36176_(remainder, false);
      }
   }

   /**
    * Outcome of one slot. The three-argument constructor serves the network paths and leaves the
    * backpack fields at 0 and false.
    */
   private record TransferResult(int movedGroupCount, int movedItemCount, int movedToBackpackCount, boolean networkFull, boolean backpackFull) {
      private static final TransferResult EMPTY = new TransferResult(0, 0, 0, false, false);

      private TransferResult(int movedGroupCount, int movedItemCount, boolean networkFull) {
         this(movedGroupCount, movedItemCount, 0, networkFull, false);
      }
   }

   /**
    * Slot results summed over the whole menu, read once to choose the player's message.
    */
   private record TransferSummary(int movedGroupCount, int movedItemCount, int movedToBackpackCount, boolean networkFull, boolean backpackFull) {
   }
}
