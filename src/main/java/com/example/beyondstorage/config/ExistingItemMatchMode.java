package com.example.beyondstorage.config;

import java.util.Locale;

/**
 * How smart store decides that the network already holds an item: by item alone (container-like
 * items still need the exact stack), or by the exact stack.
 */
public enum ExistingItemMatchMode {
    SAME_ITEM_SAFE,
    EXACT;

    public String translationKey() {
        return "message.beyondstorage.match." + name().toLowerCase(Locale.ROOT);
    }
}
