// Stand-in for the Beyond Dimensions storage (that mod is not served here): amounts by key, at
// most capacity in all.
package com.wintercogs.beyonddimensions.api.storage;

import com.wintercogs.beyonddimensions.api.storage.key.KeyAmount;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnifiedStorage {
    private final long capacity;
    private final Map<Object, Long> amounts = new LinkedHashMap<>();

    public UnifiedStorage(long capacity) {
        this.capacity = capacity;
    }

    // Returns the key and the amount that did not fit; simulate stores nothing.
    public KeyAmount insert(Object key, long amount, boolean simulate) {
        long stored = amounts.values().stream().mapToLong(Long::longValue).sum();
        long accepted = Math.max(0, Math.min(amount, capacity - stored));
        if (!simulate && accepted > 0) {
            amounts.merge(key, accepted, Long::sum);
        }
        return new KeyAmount(key, amount - accepted);
    }

    public boolean hasStack(Object key) {
        return amounts.getOrDefault(key, 0L) > 0;
    }

    public List<KeyAmount> getStorage() {
        return amounts.entrySet().stream().map(entry -> new KeyAmount(entry.getKey(), entry.getValue())).toList();
    }
}
