/*
 * Adds a store button to container screens and listens for the store key; either one sends a
 * single PacketStoreAll with the configured target network id and a mode. Screen init records the
 * open screen's classes in currentScreenInfo, and each store records them in lastStoreScreenInfo,
 * both read through the public getters. ModBusEvents must register STORE_KEY on the mod bus before
 * onKeyPressed can match it. Config is read on every event, so a changed setting applies to the
 * next screen or key press.
 */
package com.example.beyondstorage.client;

import com.example.beyondstorage.config.BeyondStorageConfig;
import com.example.beyondstorage.network.BeyondStorageNetwork;
import com.example.beyondstorage.network.PacketStoreAll;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The store button on container screens and the store key. Both send one PacketStoreAll for the
 * open menu, in the ctrl mode while Ctrl is held and in the normal mode otherwise.
 */
@Mod.EventBusSubscriber(modid = "beyondstorage", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientHandler {
    // GLFW_KEY_G
    private static final KeyMapping STORE_KEY = new KeyMapping("key.beyondstorage.store", 71, "key.categories.beyondstorage");
    /**
     * Both start as EMPTY, so callers can tell that nothing has been seen yet through isEmpty().
     */
    private static ScreenInfo currentScreenInfo = ScreenInfo.EMPTY;
    private static ScreenInfo lastStoreScreenInfo = ScreenInfo.EMPTY;

    private ClientHandler() {
    }

    public static ScreenInfo currentScreenInfo() {
        return currentScreenInfo;
    }

    public static ScreenInfo lastStoreScreenInfo() {
        return lastStoreScreenInfo;
    }

    /**
     * The player's own inventory gets no button: the server ignores requests from InventoryMenu.
     */
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen) {
            // Recorded for every container screen, even when no button is added.
            currentScreenInfo = ScreenInfo.of(screen);
            if (BeyondStorageConfig.showButton() && !(screen.m_6262_() instanceof InventoryMenu)) {
                // The button is 20 by 20, offset 22 back from f_97735_ + f_97726_ and 22 back from
                // f_97736_. With values 100, 176 and 50, it sits at (254, 28).
                event.addListener(Button.m_253074_(Component.m_237115_("button.beyondstorage.store"), button -> store(screen))
                    .m_252987_(screen.f_97735_ + screen.f_97726_ - 22, screen.f_97736_ - 22, 20, 20)
                    .m_253136_());
            }
        }
    }

    @SubscribeEvent
    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        // All three must hold: the hotkey setting is on, the screen is a container screen, and the
        // event's key and scan code match STORE_KEY.
        if (BeyondStorageConfig.enableHotkey()
                && event.getScreen() instanceof AbstractContainerScreen<?> screen
                && STORE_KEY.m_90832_(event.getKeyCode(), event.getScanCode())) {
            store(screen);
        }
    }

    private static void store(AbstractContainerScreen<?> screen) {
        // The mode is chosen from config when the request is made, by whether Screen.m_96637_() is
        // true. lastStoreScreenInfo is set only after the packet is handed to the channel.
        BeyondStorageNetwork.sendToServer(new PacketStoreAll(BeyondStorageConfig.targetNetworkId(),
            Screen.m_96637_() ? BeyondStorageConfig.ctrlStoreMode() : BeyondStorageConfig.normalStoreMode()));
        lastStoreScreenInfo = ScreenInfo.of(screen);
    }

    /**
     * Class names of a container screen and its menu, for blockedContainers.
     */
    public record ScreenInfo(String screenClass, String menuClass) {
        private static final ScreenInfo EMPTY = new ScreenInfo("", "");

        private static ScreenInfo of(AbstractContainerScreen<?> screen) {
            // Runtime class names, for example ContainerScreen with ChestMenu, as the debug test
            // expects.
            return new ScreenInfo(screen.getClass().getName(), screen.m_6262_().getClass().getName());
        }

        public boolean isEmpty() {
            // Only the screen class is checked; of() always fills it from Class.getName().
            return screenClass.isEmpty();
        }
    }

    /**
     * Key mappings are registered on the mod bus.
     */
    @Mod.EventBusSubscriber(modid = "beyondstorage", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBusEvents {
        private ModBusEvents() {
        }

        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            // Runs on the mod bus during registration, before any screen event can test STORE_KEY.
            event.register(STORE_KEY);
        }
    }
}
