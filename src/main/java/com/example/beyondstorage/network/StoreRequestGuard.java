/*
 * Rate-limits store requests per player. One map entry per player UUID holds the last accepted
 * container id and its time, and a new request for that same container inside the configured
 * cooldown is refused. A request for another container is accepted and replaces the entry. A
 * cooldown of zero or less accepts everything and records nothing.
 */
package com.example.beyondstorage.network;

import com.example.beyondstorage.config.BeyondStorageConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

final class StoreRequestGuard {
    /**
     * Keyed by player UUID; only the latest accepted request for each player is kept.
     */
    private static final Map<UUID, RequestState> LAST_REQUESTS = new ConcurrentHashMap<>();

    private StoreRequestGuard() {
    }

    // Rejects repeated requests for the same container within the configured cooldown.
    static boolean tryAcquire(ServerPlayer player, AbstractContainerMenu container) {
        int cooldownMillis = BeyondStorageConfig.requestCooldownMs();
        if (cooldownMillis <= 0) {
            return true;
        }

        // Wall-clock time. With a cooldown of 500 and the last request at 1000, a same-container
        // request at 1400 is refused and one at 1500 is accepted. Refused requests do not update
        // the time, so repeated attempts cannot extend the wait.
        long now = System.currentTimeMillis();
        UUID playerId = player.m_20148_();
        RequestState previous = LAST_REQUESTS.get(playerId);
        if (previous != null
                && previous.containerId() == container.f_38840_
                && now - previous.timestampMillis() < cooldownMillis) {
            return false;
        }

        LAST_REQUESTS.put(playerId, new RequestState(container.f_38840_, now));
        return true;
    }

    private record RequestState(int containerId, long timestampMillis) {
    }
}
