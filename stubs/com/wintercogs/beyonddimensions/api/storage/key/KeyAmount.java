// Stand-in for the Beyond Dimensions key/amount pair (that mod is not served here).
package com.wintercogs.beyonddimensions.api.storage.key;

public record KeyAmount(Object key, long amount) {
}
