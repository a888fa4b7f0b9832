// Stand-in for the Beyond Dimensions network (that mod is not served here): the world's networks,
// by id, each owned by a player and holding a storage of limited capacity.
package com.wintercogs.beyonddimensions.api.dimensionnet;

import com.wintercogs.beyonddimensions.api.storage.UnifiedStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class DimensionsNet {
    // The world's networks; a network's id is its index.
    public static final List<DimensionsNet> NETS = new ArrayList<>();
    private final int id;
    private final UUID owner;
    private final UnifiedStorage storage;
    // Whether this is its owner's primary network.
    public boolean primary;

    private DimensionsNet(int id, UUID owner, long capacity) {
        this.id = id;
        this.owner = owner;
        this.storage = new UnifiedStorage(capacity);
    }

    // A net in no world, with no room.
    public static DimensionsNet create() {
        return new DimensionsNet(-1, null, 0);
    }

    // A new network owned by the player; the player's first one is the primary.
    public static DimensionsNet open(Player owner, long capacity) {
        DimensionsNet net = new DimensionsNet(NETS.size(), owner.m_20148_(), capacity);
        net.primary = !hasAnyNet(owner);
        NETS.add(net);
        return net;
    }

    public static DimensionsNet getPrimaryNetFromPlayer(Player player) {
        return getAllNetFromPlayer(player).stream().filter(net -> net.primary).findFirst().orElse(null);
    }

    public static DimensionsNet getNetFromId(int id) {
        return id >= 0 && id < NETS.size() ? NETS.get(id) : null;
    }

    public static List<DimensionsNet> getAllNetFromPlayer(Player player) {
        return NETS.stream().filter(net -> player.m_20148_().equals(net.owner)).toList();
    }

    public static boolean hasAnyNet(Player player) {
        return !getAllNetFromPlayer(player).isEmpty();
    }

    public static boolean hasPrimaryNet(Player player) {
        return getPrimaryNetFromPlayer(player) != null;
    }

    public int getId() {
        return id;
    }

    public UnifiedStorage getUnifiedStorage() {
        return storage;
    }
}
