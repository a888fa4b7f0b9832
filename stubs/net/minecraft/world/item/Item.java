// Stand-in for Minecraft's Item (not served here): one object per id, whose toString() is the id.
package net.minecraft.world.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Item {
    private static final Map<String, Item> ITEMS = new ConcurrentHashMap<>();
    private final String id;

    private Item(String id) {
        this.id = id;
    }

    // The registry lookup, by id.
    public static Item byId(String id) {
        return ITEMS.computeIfAbsent(id, Item::new);
    }

    @Override
    public String toString() {
        return id;
    }
}
