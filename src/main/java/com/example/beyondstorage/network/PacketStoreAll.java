/*
 * Carries a client request to store items into a network, and on the server runs the store for the
 * sender's open container menu. The packet holds a target network id and a store mode, which
 * encode and decode must write and read in the same order. The handler defers the work with
 * enqueueWork and passes it to StoreLogic.
 */
package com.example.beyondstorage.network;

import com.example.beyondstorage.config.StoreMode;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

public class PacketStoreAll {
    private final int targetNetworkId;
    private final StoreMode storeMode;

    public PacketStoreAll() {
        this(-1, StoreMode.ALL);
    }

    public PacketStoreAll(int targetNetworkId) {
        this(targetNetworkId, StoreMode.ALL);
    }

    /**
     * A null mode becomes ALL, so encode can call networkId() without a check.
     */
    public PacketStoreAll(int targetNetworkId, StoreMode storeMode) {
        this.targetNetworkId = targetNetworkId;
        this.storeMode = storeMode == null ? StoreMode.ALL : storeMode;
    }

    public static void encode(PacketStoreAll msg, FriendlyByteBuf buf) {
        // Id first, then mode; decode reads them back in the same order.
        buf.m_130130_(msg.targetNetworkId);
        buf.m_130130_(msg.storeMode.networkId());
    }

    public static PacketStoreAll decode(FriendlyByteBuf buf) {
        return new PacketStoreAll(buf.m_130242_(), StoreMode.fromNetworkId(buf.m_130242_()));
    }

    public static void handle(PacketStoreAll msg, Supplier<NetworkEvent.Context> ctx) {
        // Forge runs the queued work on the main server thread; a null sender skips the store.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                handleStore(player, msg.targetNetworkId, msg.storeMode);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private static void handleStore(ServerPlayer player, int targetNetworkId, StoreMode storeMode) {
        AbstractContainerMenu container = player.f_36096_;
        if (container == null) {
            return;
        }

        StoreLogic.transferItemsToNetwork(player, container, targetNetworkId, storeMode);
    }
}
