/*
 * Keeps every setting as a string in one Properties table. The table starts from the defaults and
 * is refilled by load(), and the typed getters parse on each call. A setter stores the value's
 * string form and writes the whole table to the config folder at once. Read and write errors are
 * logged rather than thrown, so the game keeps running with what is in memory.
 */
package com.example.beyondstorage.config;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Client settings and server rules, kept in beyondstorage.properties in the game's config folder.
 * load() reads the file and writes it back, so a missing file or key is created with its default;
 * every setter rewrites the file at once.
 */
public final class BeyondStorageConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String FILE_NAME = "beyondstorage.properties";
    /**
     * Filled with defaults at class load, so getters answer even before load() runs.
     */
    private static final Properties VALUES = defaults();

    private BeyondStorageConfig() {
    }

    public static void load() {
        // Fresh defaults are overlaid by the file's entries, so keys the file lacks keep their
        // default. For example, a file holding only requestCooldownMs=0 yields every default
        // except that one.
        Properties values = defaults();
        Path file = file();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                values.load(reader);
            } catch (IOException exception) {
                LOGGER.error("Failed to read {}; using the defaults.", file, exception);
            }
        }
        // Refilled in place because VALUES is a final shared table. save() then writes the merged
        // result, adding any missing key to the file.
        VALUES.clear();
        VALUES.putAll(values);
        save();
    }

    public static boolean showButton() {
        return Boolean.parseBoolean(get("showButton"));
    }

    public static boolean enableHotkey() {
        return Boolean.parseBoolean(get("enableHotkey"));
    }

    public static StoreMode normalStoreMode() {
        // The stored text must be a constant's exact name, as the setters write it.
        return StoreMode.valueOf(get("normalStoreMode"));
    }

    public static StoreMode ctrlStoreMode() {
        return StoreMode.valueOf(get("ctrlStoreMode"));
    }

    public static ExistingItemMatchMode existingItemMatchMode() {
        return ExistingItemMatchMode.valueOf(get("existingItemMatchMode"));
    }

    /**
     * -1 means no bound network.
     */
    public static int targetNetworkId() {
        // Parsed on each call.
        return Integer.parseInt(get("targetNetworkId"));
    }

    public static boolean storePlayerInventory() {
        return Boolean.parseBoolean(get("storePlayerInventory"));
    }

    public static boolean requireSlotMayPlace() {
        return Boolean.parseBoolean(get("requireSlotMayPlace"));
    }

    public static int requestCooldownMs() {
        return Integer.parseInt(get("requestCooldownMs"));
    }

    /**
     * Called with a menu or a slot's container: true when its class name is listed in
     * blockedContainers (comma-separated).
     */
    public static boolean isBlockedContainer(Object container) {
        // Entries are split on commas and trimmed before comparing with the runtime class name.
        // For example, "java.lang.String, net.minecraft.world.inventory.ChestMenu" gives two
        // names, and the second matches a ChestMenu.
        return container != null && Arrays.stream(get("blockedContainers").split(","))
                .map(String::trim)
                .anyMatch(container.getClass().getName()::equals);
    }

    public static void setShowButton(boolean showButton) {
        set("showButton", showButton);
    }

    public static void setEnableHotkey(boolean enableHotkey) {
        set("enableHotkey", enableHotkey);
    }

    public static void setNormalStoreMode(StoreMode mode) {
        set("normalStoreMode", mode);
    }

    public static void setCtrlStoreMode(StoreMode mode) {
        set("ctrlStoreMode", mode);
    }

    public static void setExistingItemMatchMode(ExistingItemMatchMode mode) {
        set("existingItemMatchMode", mode);
    }

    public static void setTargetNetworkId(int networkId) {
        set("targetNetworkId", networkId);
    }

    private static Properties defaults() {
        Properties values = new Properties();
        values.setProperty("showButton", "true");
        values.setProperty("enableHotkey", "true");
        values.setProperty("normalStoreMode", StoreMode.ALL.name());
        values.setProperty("ctrlStoreMode", StoreMode.SMART_ONLY.name());
        values.setProperty("existingItemMatchMode", ExistingItemMatchMode.SAME_ITEM_SAFE.name());
        values.setProperty("targetNetworkId", "-1");
        values.setProperty("storePlayerInventory", "false");
        values.setProperty("requireSlotMayPlace", "false");
        values.setProperty("requestCooldownMs", "500");
        values.setProperty("blockedContainers", "");
        return values;
    }

    private static String get(String key) {
        // Trimming makes padding in a hand-edited file, such as "true ", harmless.
        return VALUES.getProperty(key).trim();
    }

    private static void set(String key, Object value) {
        // String.valueOf gives an enum's name and an int's decimal form, which the getters parse
        // back.
        VALUES.setProperty(key, String.valueOf(value));
        save();
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    private static void save() {
        Path file = file();
        try {
            // Creates the config folder if needed, then rewrites the whole file.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                VALUES.store(writer, "beyondstorage settings");
            }
        } catch (IOException exception) {
            LOGGER.error("Failed to write {}.", file, exception);
        }
    }
}
