package com.example.beyondstorage;

import com.example.beyondstorage.config.BeyondStorageConfig;
import com.example.beyondstorage.network.BeyondStorageNetwork;

import net.minecraftforge.fml.common.Mod;

/**
 * The mod's entry point, constructed once by Forge: reads the config file and registers the channel.
 */
@Mod("beyondstorage")
public final class BeyondStorage {
    public BeyondStorage() {
        BeyondStorageConfig.load();
        BeyondStorageNetwork.register();
    }
}
