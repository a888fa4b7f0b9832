package com.example.beyondstorage.config;

import java.util.Locale;

/**
 * What a store request moves: every transferable slot, or only items the network already holds.
 * The network id is the ordinal, which PacketStoreAll writes.
 */
public enum StoreMode {
    ALL,
    SMART_ONLY;

    public int networkId() {
        return ordinal();
    }

    /**
     * An id that names no mode reads as ALL.
     */
    public static StoreMode fromNetworkId(int networkId) {
        return networkId >= 0 && networkId < values().length ? values()[networkId] : ALL;
    }

    public String translationKey() {
        return "message.beyondstorage.mode." + name().toLowerCase(Locale.ROOT);
    }
}
