package com.example.beyondstorage.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's channel: PacketStoreAll from the client to the server. Both sides must speak the same
 * protocol version.
 */
public final class BeyondStorageNetwork {
    private static final String PROTOCOL_VERSION = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("beyondstorage", "main"), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    private BeyondStorageNetwork() {
    }

    public static void register() {
        CHANNEL.registerMessage(0, PacketStoreAll.class, PacketStoreAll::encode, PacketStoreAll::decode, PacketStoreAll::handle);
    }

    public static void sendToServer(PacketStoreAll message) {
        CHANNEL.sendToServer(message);
    }
}
