/*
 * Tests the rules beneath a store request: which slots SlotTransferPolicy lets move, how
 * StoreRequestGuard refuses quick repeats, and the messages StoreLogic gives for a full network,
 * missing or foreign networks, a stale menu and a full inventory. Each test starts from JobsTest's
 * setup, so it gets a fresh config file and world, and it keeps the new player in a field.
 */
package com.example.beyondstorage.network;

import static com.example.beyondstorage.JobsTest.actionBar;
import static com.example.beyondstorage.JobsTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.beyondstorage.JobsTest;
import com.example.beyondstorage.config.BeyondStorageConfig;
import com.example.beyondstorage.config.StoreMode;
import com.wintercogs.beyonddimensions.api.dimensionnet.DimensionsNet;

import example.ExampleGame;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules and error paths that a store request rests on.
 */
class StoreRulesTest {
    private ServerPlayer player;

    @BeforeEach
    void newWorld() throws Exception {
        new JobsTest().newWorld();
        // Read after the reset, because start() makes a new player.
        player = ExampleGame.player;
    }

    private static ItemStack stack(String id, int count) {
        return new ItemStack(Item.byId(id), count, null);
    }

    /**
     * A one-slot container whose slot answers m_8010_ and m_5857_ with the given flags, so each
     * permission can be varied alone.
     */
    private Slot slotHolding(ItemStack stack, boolean mayPickup, boolean mayPlace) {
        SimpleContainer container = new SimpleContainer(1);
        container.m_6836_(0, stack);
        return new Slot(container, 0) {
            @Override
            public boolean m_8010_(Player player) {
                return mayPickup;
            }

            @Override
            public boolean m_5857_(ItemStack stack) {
                return mayPlace;
            }
        };
    }

    @Test
    void slotPolicy() throws Exception {
        // The menu start() leaves on the new player, since no chest line has run.
        AbstractContainerMenu menu = player.f_36096_;
        player.m_150109_().m_6836_(0, stack("stone", 1));
        // By default, slots over the player's own inventory are refused, both the filled slot 0
        // and the empty slot 1. A slot whose m_8010_ is false is refused, and one with only
        // m_8010_ true passes while requireSlotMayPlace is off.
        assertFalse(SlotTransferPolicy.canTransfer(player, menu, new Slot(player.m_150109_(), 0)));
        assertFalse(SlotTransferPolicy.canTransfer(player, menu, new Slot(player.m_150109_(), 1)));
        assertFalse(SlotTransferPolicy.canTransfer(player, menu, slotHolding(stack("stone", 1), false, true)));
        assertTrue(SlotTransferPolicy.canTransfer(player, menu, slotHolding(stack("stone", 1), true, false)));

        // Rewriting the file and calling load() changes the rules mid-test. With
        // requireSlotMayPlace on, m_5857_ must also be true. Blocking the inventory's class
        // refuses its slots even with storePlayerInventory on.
        Files.writeString(JobsTest.CONFIG, "requireSlotMayPlace=true\nblockedContainers=net.minecraft.world.entity.player.Inventory\n");
        BeyondStorageConfig.load();
        assertFalse(SlotTransferPolicy.canTransfer(player, menu, slotHolding(stack("stone", 1), true, false)));
        assertTrue(SlotTransferPolicy.canTransfer(player, menu, slotHolding(stack("stone", 1), true, true)));
        Files.writeString(JobsTest.CONFIG, "storePlayerInventory=true\nblockedContainers=net.minecraft.world.entity.player.Inventory\n");
        BeyondStorageConfig.load();
        assertFalse(SlotTransferPolicy.canTransfer(player, menu, new Slot(player.m_150109_(), 0)));
    }

    @Test
    void guardRefusesTheSameContainerInsideTheCooldown() {
        ChestMenu chest = new ChestMenu(player.m_150109_(), new SimpleContainer(27));
        // A second request for the same menu inside the default 500 ms cooldown is refused. A
        // different menu is accepted at once, so the cooldown is kept per container.
        assertTrue(StoreRequestGuard.tryAcquire(player, chest));
        assertFalse(StoreRequestGuard.tryAcquire(player, chest));
        assertTrue(StoreRequestGuard.tryAcquire(player, new ChestMenu(player.m_150109_(), new SimpleContainer(27))));
    }

    @Test
    void whatDoesNotFitStaysAndAFullNetworkSaysSo() throws Exception {
        // With a network opened as "net 50", only 50 of the 64 stone are expected to move, as one
        // stack, leaving stone:14 and all the dirt. A further store then reports the network full
        // and leaves the chest as it was.
        run("net 50", "chest stone:64 dirt:10", "click");
        assertEquals("Stored 50 items (1 stack(s)) in Network #0", actionBar());
        assertEquals("stone:14 dirt:10", ExampleGame.contents(ExampleGame.chest));
        run("chest dirt:1", "click");
        assertEquals("Network #0 is full", actionBar());
        assertEquals("dirt:1", ExampleGame.contents(ExampleGame.chest));
    }

    @Test
    void eachMissingNetworkHasItsMessage() throws Exception {
        // With no network, the first message appears. Clearing primary on network 0 gives the
        // second. Network 1 is opened for another player, so binding to it is refused and the
        // chest keeps its stone.
        run("chest stone:1", "click");
        assertEquals("You have no network", actionBar());
        run("net 100", "chest stone:1");
        DimensionsNet.getNetFromId(0).primary = false;
        run("click");
        assertEquals("You have networks but no primary network", actionBar());
        DimensionsNet.open(new ServerPlayer(), 100);
        run("/bs_addon target set 1", "chest stone:1", "click");
        assertEquals("You may not use network 1", actionBar());
        assertEquals("stone:1", ExampleGame.contents(ExampleGame.chest));
    }

    @Test
    void staleScreenIsRefusedAndThePlayersOwnInventoryIgnored() throws Exception {
        run("net 100", "chest stone:1");
        // Holds the first chest's menu. After the second chest opens, a request naming it is
        // refused.
        AbstractContainerMenu stale = player.f_36096_;
        run("chest dirt:1");
        StoreLogic.transferItemsToNetwork(player, stale);
        assertEquals("This screen is no longer open", actionBar());
        // The open menu becomes f_36095_. A store with mode ALL on it is expected to add no action
        // bar message and leave network 0 empty.
        player.f_36096_ = player.f_36095_;
        player.m_150109_().m_6836_(0, stack("dirt", 1));
        StoreLogic.transferItemsToNetwork(player, player.f_36096_, -1, StoreMode.ALL);
        assertEquals(1, player.actionBar.size());
        assertEquals("", ExampleGame.stored(0));
    }

    @Test
    void fullBackpackLeavesTheRestInTheChest() throws Exception {
        // With 35 inventory slots full of cobblestone, smart store takes the held stone. The test
        // expects the dirt to move and the sand to stay, with one chat line saying so.
        for (int index = 0; index < 35; index++) {
            player.m_150109_().m_6836_(index, stack("cobblestone", 64));
        }
        run("net 100 stone:1", "chest stone:1 dirt:64 sand:64", "ctrl click");
        assertEquals(List.of("Smart-stored 1 items (1 stack(s)) in Network #0"), player.actionBar);
        assertEquals(List.of("Your inventory is full; the rest stays in the container"), player.chat);
        assertEquals("sand:64", ExampleGame.contents(ExampleGame.chest));
    }
}
