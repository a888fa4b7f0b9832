/*
 * Runs each user-facing job end to end through ExampleGame lines, with a fresh config file and
 * world before every test. Outcomes are checked in the player's action bar, the client chat,
 * network contents and container contents. run() feeds lines in order, so each test reads as a
 * script where later lines see the screen, menu and networks made by earlier ones. The setup and
 * readers are visible outside the class so that StoreRulesTest reuses them.
 */
package com.example.beyondstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.beyondstorage.config.BeyondStorageConfig;
import com.example.beyondstorage.config.ExistingItemMatchMode;
import com.example.beyondstorage.config.StoreMode;

import example.ExampleGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each job as a user starts it, with the mod booted as Forge boots it.
 */
public class JobsTest {
    /**
     * The same path BeyondStorageConfig uses, so tests can delete or rewrite it and then call
     * load().
     */
    public static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("beyondstorage.properties");

    @BeforeEach
    public void newWorld() throws Exception {
        // Deleting the file makes load() start from defaults and rewrite it, undoing settings a
        // previous test saved. The world is reset only after the config is in place.
        Files.deleteIfExists(CONFIG);
        BeyondStorageConfig.load();
        ExampleGame.start();
    }

    public static void run(String... lines) throws Exception {
        for (String line : lines) {
            ExampleGame.run(line);
        }
    }

    public static String actionBar() {
        List<String> shown = ExampleGame.player.actionBar;
        // The latest action bar message, or null when none has been shown.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    static List<String> chat(int lastLines) {
        List<String> lines = Minecraft.m_91087_().f_91065_.m_93076_().lines;
        // The last lastLines chat lines in order. subList throws when fewer lines exist, which
        // fails the test.
        return lines.subList(lines.size() - lastLines, lines.size());
    }

    @Test
    void clickStoresTheChestIntoThePrimaryNetwork() throws Exception {
        // 74 = 64 + 10 from two stacks. The first network opened is expected to be #0.
        run("net 1000", "chest stone:64 dirt:10", "click");
        assertEquals("Stored 74 items (2 stack(s)) in Network #0", actionBar());
        assertEquals("stone:64 dirt:10", ExampleGame.stored(0));
        assertEquals("", ExampleGame.contents(ExampleGame.chest));
    }

    @Test
    void ctrlClickStoresOnlyHeldItemsAndMovesTheRestToTheInventory() throws Exception {
        // The network already holds stone, so smart store takes only the chest's 64 stone, making
        // 69. The dirt and the tagged sword go to the inventory.
        run("net 1000 stone:5", "chest stone:64 dirt:10 diamond_sword:1:sharp", "ctrl click");
        assertEquals("Smart-stored 64 items (1 stack(s)) in Network #0", actionBar());
        assertEquals("stone:69", ExampleGame.stored(0));
        assertEquals("dirt:10 diamond_sword:1:sharp", ExampleGame.contents(ExampleGame.player.m_150109_()));
        assertEquals("", ExampleGame.contents(ExampleGame.chest));
    }

    @Test
    void storeKeyStoresUntilTheHotkeyIsTurnedOff() throws Exception {
        // The chest screen from "chest dirt:1" stays open, so the final key press stores that dirt
        // once the hotkey is back on.
        run("net 1000", "chest stone:3", "key");
        assertEquals("stone:3", ExampleGame.stored(0));
        run("/bs_addon hotkey off", "chest dirt:1", "key");
        assertEquals(List.of("Store key disabled"), chat(1));
        assertEquals("stone:3", ExampleGame.stored(0));
        run("/bs_addon hotkey on", "key");
        assertEquals("stone:3 dirt:1", ExampleGame.stored(0));
    }

    @Test
    void boundNetworkMustExist() throws Exception {
        // Two networks get ids 0 and 1. Binding to 5 fails; binding to 1 stores there and leaves
        // network 0 empty.
        run("net 1000", "net 1000", "/bs_addon target set 5", "chest stone:1", "click");
        assertEquals("Network 5 was not found", actionBar());
        run("/bs_addon target set 1", "chest stone:2", "click");
        assertEquals("Stored 2 items (1 stack(s)) in Network #1", actionBar());
        assertEquals("", ExampleGame.stored(0));
    }

    @Test
    void helpListsEveryCommand() throws Exception {
        // Both forms print a heading and seven command lines: chat(8) starts at the heading, and
        // the last seven all start with the command prefix.
        for (String command : new String[]{"/bs_addon", "/bs_addon help"}) {
            run(command);
            assertEquals("Beyond Storage commands:", chat(8).get(0));
            assertTrue(chat(7).stream().allMatch(line -> line.startsWith("/bs_addon ")), chat(7)::toString);
        }
    }

    @Test
    void statusShowsTheSettings() throws Exception {
        run("/bs_addon button off", "/bs_addon status");
        // Only the button setting differs from the defaults here.
        assertEquals(List.of("Button: off, hotkey: on, normal mode: all, ctrl mode: smart, match: same item"), chat(1));
    }

    @Test
    void buttonOffHidesTheButtonOnTheNextScreen() throws Exception {
        // showButton is read at screen init, so the chest opened after "button off" has no Button,
        // and the one after "on" has exactly one.
        run("/bs_addon button off", "chest stone:1");
        assertEquals(List.of("Store button hidden"), chat(1));
        assertTrue(Minecraft.m_91087_().f_91080_.m_6702_().stream().noneMatch(Button.class::isInstance));
        run("/bs_addon button on", "chest stone:1");
        assertEquals(1, Minecraft.m_91087_().f_91080_.m_6702_().stream().filter(Button.class::isInstance).count());
    }

    @Test
    void modesAndMatchRuleDecideWhatSmartStoreTakes() throws Exception {
        // The network holds a plain sword; under the same-item rule, the sharp sword counts as
        // held and is stored, while dirt goes to the inventory. Under exact matching, the blunt
        // sword matches no stored stack and is moved. Then "ctrl all" stores the dirt, giving the
        // final three stacks.
        run("/bs_addon mode normal smart", "net 1000 diamond_sword:1:plain", "chest diamond_sword:1:sharp dirt:1", "click");
        assertEquals("Smart-stored 1 items (1 stack(s)) in Network #0", actionBar());
        run("/bs_addon match exact", "chest diamond_sword:1:blunt", "click");
        assertEquals("Moved 1 items the network does not hold to your inventory", actionBar());
        run("/bs_addon mode ctrl all", "chest dirt:1", "ctrl click", "/bs_addon mode status");
        assertEquals("diamond_sword:1:plain diamond_sword:1:sharp dirt:1", ExampleGame.stored(0));
        assertEquals("dirt:1 diamond_sword:1:blunt", ExampleGame.contents(ExampleGame.player.m_150109_()));
        assertEquals(List.of("Normal mode: smart, ctrl mode: all, match: exact"), chat(1));
    }

    @Test
    void targetCommandsBindAndClearANetwork() throws Exception {
        // "target set -1" at the end is expected to leave the same id, -1, that clear produced.
        run("/bs_addon target set 0", "/bs_addon target status");
        assertEquals(List.of("Now storing into network 0", "Storing into network 0"), chat(2));
        run("/bs_addon target clear", "/bs_addon target status", "/bs_addon target set -1");
        assertEquals(List.of("Now storing into your primary network", "Storing into your primary network"), chat(2));
        assertEquals(-1, BeyondStorageConfig.targetNetworkId());
    }

    @Test
    void debugNamesTheCurrentAndLastStoredScreens() throws Exception {
        // After click, "debug last" is expected to name the screen just stored from.
        run("net 10", "chest stone:1", "/bs_addon debug current");
        assertEquals(List.of("Current container screen:", "Screen: net.minecraft.client.gui.screens.inventory.ContainerScreen",
            "Menu: net.minecraft.world.inventory.ChestMenu"), chat(3));
        run("click", "/bs_addon debug last");
        assertEquals("Last stored container screen:", chat(3).get(0));
    }

    @Test
    void serverRulesComeFromTheConfigFile() throws Exception {
        // Only two keys are written; the rest fall back to defaults. Cooldown 0 lets the second
        // key press on the same chest menu through, and storePlayerInventory lets it take the
        // stone added to the inventory.
        Files.writeString(CONFIG, "storePlayerInventory=true\nrequestCooldownMs=0\n");
        BeyondStorageConfig.load();
        run("net 1000", "chest dirt:1", "key");
        ExampleGame.player.m_150109_().m_36054_(new ItemStack(Item.byId("stone"), 2, null));
        run("key");
        assertEquals("dirt:1 stone:2", ExampleGame.stored(0));

        // Entries are trimmed, so the ChestMenu name after ", " matches, and the store is refused.
        Files.writeString(CONFIG, "blockedContainers=java.lang.String, net.minecraft.world.inventory.ChestMenu\n");
        BeyondStorageConfig.load();
        run("chest dirt:1", "key");
        assertEquals("This container is not supported", actionBar());
    }

    @Test
    void settingsSurviveAReload() throws Exception {
        // Each command saves at once, so load() reads them back from the file.
        run("/bs_addon button off", "/bs_addon hotkey off", "/bs_addon mode normal smart", "/bs_addon mode ctrl all",
            "/bs_addon match exact", "/bs_addon target set 7");
        BeyondStorageConfig.load();
        assertFalse(BeyondStorageConfig.showButton());
        assertFalse(BeyondStorageConfig.enableHotkey());
        assertEquals(StoreMode.SMART_ONLY, BeyondStorageConfig.normalStoreMode());
        assertEquals(StoreMode.ALL, BeyondStorageConfig.ctrlStoreMode());
        assertEquals(ExistingItemMatchMode.EXACT, BeyondStorageConfig.existingItemMatchMode());
        assertEquals(7, BeyondStorageConfig.targetNetworkId());
    }
}
