/*
 * Finds the Beyond Dimensions network and storage API at runtime by reflection and wraps each call
 * in a plain method, so callers handle nets, storages and keys as Object. resolve() tries
 * candidate class names in turn, looks up methods that must exist and methods that may be absent,
 * and probes a freshly created net's storage to find insert, hasStack and getStorage on its
 * runtime class; insert's return type then supplies the key and amount accessors. Any exception
 * during resolve yields an instance with every handle null, which available() reports as false.
 * Which optional handles are present decides the lookups and fallbacks the other methods take, and
 * every reflective call goes through invoke, which rethrows failures as IllegalStateException.
 */
package com.example.beyondstorage.network;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

final class BeyondDimensionsApiAccess {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Alternative names for the net class; findFirstClass loads them in array order and keeps the
     * first that loads, so array order sets priority if both exist.
     */
    private static final String[] DIMENSIONS_NET_CLASS_NAMES = new String[]{
            "com.wintercogs.beyonddimensions.api.dimensionnet.DimensionsNet",
            "com.wintercogs.beyonddimensions.Api.DataBase.DimensionsNet"
    };

    /**
     * Searched on its own with the same first-found rule, independently of the net class names.
     */
    private static final String[] ITEM_STACK_KEY_CLASS_NAMES = new String[]{
            "com.wintercogs.beyonddimensions.api.storage.key.impl.ItemStackKey",
            "com.wintercogs.beyonddimensions.Api.DataBase.Stack.ItemStackKey"
    };

    private final Class<?> dimensionsNetClass;
    private final Class<?> itemStackKeyClass;

    /**
     * Handles that resolve finds with findOptionalMethod may be null; the methods using them check
     * first and fall back or return a default.
     */
    private final Method getPrimaryNetFromPlayerMethod;
    private final Method getNetFromPlayerMethod;
    private final Method getNetFromIdMethod;
    private final Method getAllNetFromPlayerMethod;
    private final Method hasAnyNetMethod;
    private final Method hasPrimaryNetMethod;
    private final Method getIdMethod;
    private final Method getNetworkNameMethod;
    private final Method getPlayersMethod;
    private final Method getUnifiedStorageMethod;

    /**
     * Required by resolve, so it is non-null on any instance not built by unavailable().
     */
    private final Constructor<?> itemStackKeyConstructor;

    /**
     * Found on the runtime class of a storage instance by name and parameter count only; parameter
     * types are not checked.
     */
    private final Method insertMethod;
    private final Method hasStackMethod;
    private final Method getStorageMethod;

    /**
     * Zero-argument accessors of insert's declared return type, applied by getKey and getAmount to
     * insert results and to getStorage entries.
     */
    private final Method keyMethod;
    private final Method amountMethod;
    private final Method copyStackMethod;

    /**
     * Called only from resolve() and unavailable(); it stores the handles unchecked, so validity
     * is judged by available().
     */
    private BeyondDimensionsApiAccess(
            Class<?> dimensionsNetClass,
            Class<?> itemStackKeyClass,
            Method getPrimaryNetFromPlayerMethod,
            Method getNetFromPlayerMethod,
            Method getNetFromIdMethod,
            Method getAllNetFromPlayerMethod,
            Method hasAnyNetMethod,
            Method hasPrimaryNetMethod,
            Method getIdMethod,
            Method getNetworkNameMethod,
            Method getPlayersMethod,
            Method getUnifiedStorageMethod,
            Constructor<?> itemStackKeyConstructor,
            Method insertMethod,
            Method hasStackMethod,
            Method getStorageMethod,
            Method keyMethod,
            Method amountMethod,
            Method copyStackMethod
    ) {
        this.dimensionsNetClass = dimensionsNetClass;
        this.itemStackKeyClass = itemStackKeyClass;
        this.getPrimaryNetFromPlayerMethod = getPrimaryNetFromPlayerMethod;
        this.getNetFromPlayerMethod = getNetFromPlayerMethod;
        this.getNetFromIdMethod = getNetFromIdMethod;
        this.getAllNetFromPlayerMethod = getAllNetFromPlayerMethod;
        this.hasAnyNetMethod = hasAnyNetMethod;
        this.hasPrimaryNetMethod = hasPrimaryNetMethod;
        this.getIdMethod = getIdMethod;
        this.getNetworkNameMethod = getNetworkNameMethod;
        this.getPlayersMethod = getPlayersMethod;
        this.getUnifiedStorageMethod = getUnifiedStorageMethod;
        this.itemStackKeyConstructor = itemStackKeyConstructor;
        this.insertMethod = insertMethod;
        this.hasStackMethod = hasStackMethod;
        this.getStorageMethod = getStorageMethod;
        this.keyMethod = keyMethod;
        this.amountMethod = amountMethod;
        this.copyStackMethod = copyStackMethod;
    }

    /**
     * On any exception, logs it and returns the all-null instance. Required lookups use getMethod,
     * getConstructor or explicit null checks and throw; optional ones yield null.
     */
    static BeyondDimensionsApiAccess resolve() {
        try {
            Class<?> dimensionsNetClass = findFirstClass(DIMENSIONS_NET_CLASS_NAMES);
            Class<?> itemStackKeyClass = findFirstClass(ITEM_STACK_KEY_CLASS_NAMES);
            // Both classes are required; throwing sends control to the catch below instead of
            // building a partial instance.
            if (dimensionsNetClass == null || itemStackKeyClass == null) {
                throw new ReflectiveOperationException("Missing required Beyond Dimensions API classes.");
            }

            Method getPrimaryNetFromPlayerMethod = findOptionalMethod(dimensionsNetClass, "getPrimaryNetFromPlayer", Player.class);
            Method getNetFromPlayerMethod = findOptionalMethod(dimensionsNetClass, "getNetFromPlayer", Player.class);
            // At least one player lookup must exist; getNetFromPlayer prefers the primary one.
            if (getPrimaryNetFromPlayerMethod == null && getNetFromPlayerMethod == null) {
                throw new ReflectiveOperationException("Missing Beyond Dimensions player network lookup method.");
            }

            Method getNetFromIdMethod = findOptionalMethod(dimensionsNetClass, "getNetFromId", int.class);
            Method getAllNetFromPlayerMethod = findOptionalMethod(dimensionsNetClass, "getAllNetFromPlayer", Player.class);
            Method hasAnyNetMethod = findOptionalMethod(dimensionsNetClass, "hasAnyNet", Player.class);
            Method hasPrimaryNetMethod = findOptionalMethod(dimensionsNetClass, "hasPrimaryNet", Player.class);
            Method getIdMethod = findOptionalMethod(dimensionsNetClass, "getId");
            Method getNetworkNameMethod = findOptionalMethod(dimensionsNetClass, "getNetworkName");
            Method getPlayersMethod = findOptionalMethod(dimensionsNetClass, "getPlayers");
            // getMethod throws NoSuchMethodException if this is missing, which ends resolution.
            Method getUnifiedStorageMethod = dimensionsNetClass.getMethod("getUnifiedStorage");
            Constructor<?> itemStackKeyConstructor = itemStackKeyClass.getConstructor(ItemStack.class);

            // Storage methods are looked up on the runtime class of a throwaway net's storage
            Object emptyStorage = createEmptyStorage(dimensionsNetClass, getUnifiedStorageMethod);
            // Taken as the first public method named insert with three parameters; its return type
            // is searched next for key and amount.
            Method insertMethod = findCompatibleMethod(emptyStorage, "insert", 3);
            Method hasStackMethod = findCompatibleMethod(emptyStorage, "hasStack", 1);
            Method getStorageMethod = findCompatibleMethod(emptyStorage, "getStorage", 0);

            // Must be public zero-argument methods on insert's declared return type, or
            // findCompatibleMethodByName throws.
            Method keyMethod = findCompatibleMethodByName(insertMethod.getReturnType(), "key");
            Method amountMethod = findCompatibleMethodByName(insertMethod.getReturnType(), "amount");
            // Optional at lookup, but available() requires it, so without it resolution succeeds
            // yet the instance reports unavailable.
            Method copyStackMethod = findOptionalMethod(itemStackKeyClass, "copyStack");

            return new BeyondDimensionsApiAccess(
                    dimensionsNetClass,
                    itemStackKeyClass,
                    getPrimaryNetFromPlayerMethod,
                    getNetFromPlayerMethod,
                    getNetFromIdMethod,
                    getAllNetFromPlayerMethod,
                    hasAnyNetMethod,
                    hasPrimaryNetMethod,
                    getIdMethod,
                    getNetworkNameMethod,
                    getPlayersMethod,
                    getUnifiedStorageMethod,
                    itemStackKeyConstructor,
                    insertMethod,
                    hasStackMethod,
                    getStorageMethod,
                    keyMethod,
                    amountMethod,
                    copyStackMethod
            );
        } catch (Exception exception) {
            LOGGER.error("Failed to resolve Beyond Dimensions compatibility layer.", exception);
            return unavailable();
        }
    }

    /**
     * True only when every handle the store path uses is present; network id, name, player list
     * and has-net lookups are not required. The instance from unavailable() returns false because
     * its classes are null.
     */
    boolean available() {
        return dimensionsNetClass != null
                && itemStackKeyClass != null
                && (getPrimaryNetFromPlayerMethod != null || getNetFromPlayerMethod != null)
                && getUnifiedStorageMethod != null
                && itemStackKeyConstructor != null
                && insertMethod != null
                && hasStackMethod != null
                && getStorageMethod != null
                && keyMethod != null
                && amountMethod != null
                && copyStackMethod != null;
    }

    /**
     * Static call (null target) to the primary lookup when present, else the plain one; resolve
     * guarantees only that one of them exists, so callers check available() first.
     */
    Object getNetFromPlayer(ServerPlayer player) {
        Method lookupMethod = getPrimaryNetFromPlayerMethod != null ? getPrimaryNetFromPlayerMethod : getNetFromPlayerMethod;
        return invoke(lookupMethod, null, player);
    }

    /**
     * Picking a net by id needs getNetFromId and getId, plus either the player's net list or the
     * net's player list so playerCanUseNetwork can check access.
     */
    boolean supportsTargetNetwork() {
        return getNetFromIdMethod != null && (getAllNetFromPlayerMethod != null || getPlayersMethod != null) && getIdMethod != null;
    }

    /**
     * Negative ids, such as the -1 default of PacketStoreAll, return null without a reflective
     * call.
     */
    Object getNetFromId(int networkId) {
        if (getNetFromIdMethod == null || networkId < 0) {
            return null;
        }
        return invoke(getNetFromIdMethod, null, networkId);
    }

    /**
     * Prefers matching ids among all nets of the player: target id 7 and player nets with ids 3
     * and 7 gives true. If that lookup is missing or its result is not Iterable, falls back to
     * searching the target net's players for the UUID from m_20148_.
     */
    boolean playerCanUseNetwork(ServerPlayer player, Object targetNet) {
        if (targetNet == null) {
            return false;
        }

        if (getAllNetFromPlayerMethod != null && getIdMethod != null) {
            Object value = invoke(getAllNetFromPlayerMethod, null, player);
            if (value instanceof Iterable<?> nets) {
                int targetId = getNetworkId(targetNet);
                for (Object net : nets) {
                    if (getNetworkId(net) == targetId) {
                        return true;
                    }
                }
                // An Iterable result is final: no fallback to the player list even when no id
                // matched.
                return false;
            }
        }

        if (getPlayersMethod != null) {
            Object value = invoke(getPlayersMethod, targetNet);
            // Elements are compared with UUID.equals, so only UUID elements can match.
            return value instanceof Iterable<?> players && containsUuid(players, player.m_20148_());
        }

        return false;
    }

    /**
     * A missing method, a non-Boolean result or false all give false.
     */
    boolean hasAnyNet(ServerPlayer player) {
        if (hasAnyNetMethod == null) {
            return false;
        }
        Object value = invoke(hasAnyNetMethod, null, player);
        return value instanceof Boolean result && result;
    }

    /**
     * Unlike hasAnyNet, a missing method gives true, so the check passes when it cannot be made; a
     * non-Boolean result still gives false.
     */
    boolean hasPrimaryNet(ServerPlayer player) {
        if (hasPrimaryNetMethod == null) {
            return true;
        }
        Object value = invoke(hasPrimaryNetMethod, null, player);
        return value instanceof Boolean result && result;
    }

    /**
     * Tries the net's own Component name, then a translatable message carrying its numeric id,
     * then a fixed unknown message; a name result that is not a Component drops to the id step.
     */
    Component getNetworkName(Object net) {
        if (getNetworkNameMethod != null) {
            Object value = invoke(getNetworkNameMethod, net);
            if (value instanceof Component component) {
                return component;
            }
        }
        if (getIdMethod != null) {
            Object value = invoke(getIdMethod, net);
            if (value instanceof Number number) {
                return Component.m_237110_("message.beyondstorage.network_id", number.intValue());
            }
        }
        return Component.m_237115_("message.beyondstorage.network_unknown");
    }

    /**
     * -1 stands for no id: missing getId, null net, or a non-Number result.
     */
    int getNetworkId(Object net) {
        if (getIdMethod == null || net == null) {
            return -1;
        }
        Object value = invoke(getIdMethod, net);
        return value instanceof Number number ? number.intValue() : -1;
    }

    Object getUnifiedStorage(Object net) {
        return invoke(getUnifiedStorageMethod, net);
    }

    /**
     * Failures, including exceptions thrown inside the key constructor, become
     * IllegalStateException with the cause attached.
     */
    Object createItemStackKey(ItemStack stack) {
        try {
            return itemStackKeyConstructor.newInstance(stack);
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to create ItemStackKey.", exception);
        }
    }

    /**
     * Instance call on the storage with arguments in the order key, amount, simulate; the result
     * is the object getKey and getAmount read.
     */
    Object insert(Object storage, Object key, long amount, boolean simulate) {
        return invoke(insertMethod, storage, key, amount, simulate);
    }

    boolean hasStack(Object storage, Object key) {
        Object value = invoke(hasStackMethod, storage, key);
        return value instanceof Boolean result && result;
    }

    /**
     * Matches by the m_41720_ value alone, compared by identity, so stacks differing in other data
     * still match. Entries with amount zero or below and keys that are not item keys are skipped;
     * a getStorage result that is not a List gives false.
     */
    boolean hasSameItem(Object storage, ItemStack stack) {
        Object value = invoke(getStorageMethod, storage);
        if (!(value instanceof List<?> entries)) {
            return false;
        }

        for (Object entry : entries) {
            if (getAmount(entry) <= 0L) {
                continue;
            }
            Object key = getKey(entry);
            if (!isItemStackKey(key)) {
                continue;
            }

            Object storedStack = invoke(copyStackMethod, key);
            if (storedStack instanceof ItemStack itemStack && itemStack.m_41720_() == stack.m_41720_()) {
                return true;
            }
        }
        return false;
    }

    Object getKey(Object keyAmount) {
        return invoke(keyMethod, keyAmount);
    }

    /**
     * A non-Number result counts as 0, which hasSameItem treats as an empty entry.
     */
    long getAmount(Object keyAmount) {
        Object value = invoke(amountMethod, keyAmount);
        return value instanceof Number number ? number.longValue() : 0L;
    }

    /**
     * Null returns false before the class check.
     */
    boolean isItemStackKey(Object value) {
        return value != null && itemStackKeyClass.isInstance(value);
    }

    /**
     * Returned after a failed resolve; available() and supportsTargetNetwork() both return false
     * on it.
     */
    private static BeyondDimensionsApiAccess unavailable() {
        return new BeyondDimensionsApiAccess(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Returns null rather than throwing when no candidate loads; only ClassNotFoundException is
     * swallowed, so other errors from Class.forName pass through.
     */
    private static Class<?> findFirstClass(String[] candidates) {
        for (String candidate : candidates) {
            try {
                return Class.forName(candidate);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }

    /**
     * Searches the target's runtime class public methods by name and count and takes the first
     * hit; with equal-count overloads the pick follows getMethods order, which Java leaves
     * unspecified.
     */
    private static Method findCompatibleMethod(Object target, String name, int parameterCount) {
        return Arrays.stream(target.getClass().getMethods())
                .filter(method -> method.getName().equals(name))
                .filter(method -> method.getParameterCount() == parameterCount)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Failed to find method " + name));
    }

    /**
     * Same first-hit rule as findCompatibleMethod, restricted to zero parameters on the given
     * class.
     */
    private static Method findCompatibleMethodByName(Class<?> owner, String name) {
        return Arrays.stream(owner.getMethods())
                .filter(method -> method.getName().equals(name))
                .filter(method -> method.getParameterCount() == 0)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Failed to find method " + name));
    }

    /**
     * A missing method yields null instead of an exception; parameter types must match exactly.
     */
    private static Method findOptionalMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
        try {
            return owner.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    /**
     * Calls the static create() and reads its unified storage only to learn that storage's runtime
     * class; the created net is not kept.
     */
    private static Object createEmptyStorage(Class<?> dimensionsNetClass, Method getUnifiedStorageMethod) {
        try {
            Method createMethod = dimensionsNetClass.getMethod("create");
            Object dimensionsNet = createMethod.invoke(null);
            return getUnifiedStorageMethod.invoke(dimensionsNet);
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to create temporary DimensionsNet instance.", exception);
        }
    }

    /**
     * A null target makes a static call. Reflection errors and exceptions thrown by the called
     * method become IllegalStateException naming the method.
     */
    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to invoke method: " + method.getName(), exception);
        }
    }

    private static boolean containsUuid(Iterable<?> values, UUID uuid) {
        for (Object value : values) {
            if (uuid.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
