/*
 * Registers a client-only /bs_addon command tree whose leaves read or change settings held in
 * BeyondStorageConfig and then report the result in the local chat. Forge calls
 * registerClientCommands when client commands are registered, and that hands the dispatcher to
 * register, where each command path ends in one handler method. Setter handlers write the config
 * first and then echo a label built from the value passed in, not one read back from the config.
 * The helpers state, modeLabel and matchLabel turn config values into message components. Every
 * message goes through sendMessage.
 */
package com.example.beyondstorage.client;

import com.example.beyondstorage.config.BeyondStorageConfig;
import com.example.beyondstorage.config.ExistingItemMatchMode;
import com.example.beyondstorage.config.StoreMode;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed on the Forge event bus for the client distribution only, so this command tree is
 * registered only on the client.
 */
@Mod.EventBusSubscriber(modid = "beyondstorage", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientConfigCommands {
    /**
     * Holds only static members; the private constructor keeps the class from being instantiated.
     */
    private ClientConfigCommands() {
    }

    @SubscribeEvent
    public static void registerClientCommands(RegisterClientCommandsEvent event) {
        // The event's dispatcher is where client commands are registered, and register adds the
        // whole tree to it in one call.
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The bare root and "help" both print help. Inner nodes such as "button", "mode normal" or
        // "target set" have no executes, so Brigadier rejects them as incomplete when no further
        // word follows. For example, "/bs_addon mode ctrl all" walks mode, then ctrl, then all,
        // and calls setCtrlMode(StoreMode.ALL). The networkId argument has a minimum of 0, so
        // "/bs_addon target set -3" fails parsing and setTargetNetwork only receives non-negative
        // ids.
        dispatcher.register(Commands.m_82127_("bs_addon")
            .executes(context -> showHelp())
            .then(Commands.m_82127_("help").executes(context -> showHelp()))
            .then(Commands.m_82127_("status").executes(context -> showStatus()))
            .then(Commands.m_82127_("button")
                .then(Commands.m_82127_("on").executes(context -> setButton(true)))
                .then(Commands.m_82127_("off").executes(context -> setButton(false))))
            .then(Commands.m_82127_("hotkey")
                .then(Commands.m_82127_("on").executes(context -> setHotkey(true)))
                .then(Commands.m_82127_("off").executes(context -> setHotkey(false))))
            .then(Commands.m_82127_("mode")
                .then(Commands.m_82127_("status").executes(context -> showModeStatus()))
                .then(Commands.m_82127_("normal")
                    .then(Commands.m_82127_("smart").executes(context -> setNormalMode(StoreMode.SMART_ONLY)))
                    .then(Commands.m_82127_("all").executes(context -> setNormalMode(StoreMode.ALL))))
                .then(Commands.m_82127_("ctrl")
                    .then(Commands.m_82127_("smart").executes(context -> setCtrlMode(StoreMode.SMART_ONLY)))
                    .then(Commands.m_82127_("all").executes(context -> setCtrlMode(StoreMode.ALL)))))
            .then(Commands.m_82127_("match")
                .then(Commands.m_82127_("same").executes(context -> setMatchMode(ExistingItemMatchMode.SAME_ITEM_SAFE)))
                .then(Commands.m_82127_("exact").executes(context -> setMatchMode(ExistingItemMatchMode.EXACT))))
            .then(Commands.m_82127_("target")
                .then(Commands.m_82127_("status").executes(context -> showTargetStatus()))
                .then(Commands.m_82127_("set")
                    .then(Commands.m_82129_("networkId", IntegerArgumentType.integer(0))
                        .executes(context -> setTargetNetwork(IntegerArgumentType.getInteger(context, "networkId")))))
                .then(Commands.m_82127_("clear").executes(context -> clearTargetNetwork())))
            .then(Commands.m_82127_("debug")
                .then(Commands.m_82127_("current").executes(context -> showScreenInfo(ClientHandler.currentScreenInfo(), "message.beyondstorage.command.debug.current")))
                .then(Commands.m_82127_("last").executes(context -> showScreenInfo(ClientHandler.lastStoreScreenInfo(), "message.beyondstorage.command.debug.last")))));
    }

    /**
     * Prints one line per command group, in the same order the groups are added in register, and
     * returns the success count 1.
     */
    private static int showHelp() {
        sendMessage(Component.m_237115_("message.beyondstorage.command.help.title"));
        sendMessage(Component.m_237115_("message.beyondstorage.command.help.status"));
        sendMessage(Component.m_237115_("message.beyondstorage.command.help.button"));
        sendMessage(Component.m_237115_("message.beyondstorage.command.help.hotkey"));
        sendMessage(Component.m_237115_("message.beyondstorage.command.help.mode"));
        sendMessage(Component.m_237115_("message.beyondstorage.command.help.match"));
        sendMessage(Component.m_237115_("message.beyondstorage.command.help.target"));
        sendMessage(Component.m_237115_("message.beyondstorage.command.help.debug"));
        return 1;
    }

    /**
     * Reads each setting from BeyondStorageConfig at call time. The five values fill the status
     * message in this order: button, hotkey, normal mode, ctrl mode, match mode. The translation's
     * placeholders must follow that same order.
     */
    private static int showStatus() {
        sendMessage(Component.m_237110_("message.beyondstorage.command.status",
            state(BeyondStorageConfig.showButton()),
            state(BeyondStorageConfig.enableHotkey()),
            modeLabel(BeyondStorageConfig.normalStoreMode()),
            modeLabel(BeyondStorageConfig.ctrlStoreMode()),
            matchLabel(BeyondStorageConfig.existingItemMatchMode())));
        return 1;
    }

    /**
     * Like showStatus, but limited to the three store settings, passed in the order normal, ctrl,
     * match.
     */
    private static int showModeStatus() {
        sendMessage(Component.m_237110_("message.beyondstorage.command.mode.status",
            modeLabel(BeyondStorageConfig.normalStoreMode()),
            modeLabel(BeyondStorageConfig.ctrlStoreMode()),
            matchLabel(BeyondStorageConfig.existingItemMatchMode())));
        return 1;
    }

    private static int showTargetStatus() {
        int networkId = BeyondStorageConfig.targetNetworkId();
        // A negative id means no bound network, because clearTargetNetwork stores -1 and the
        // command argument cannot go below 0. For example, a stored 5 gives the bound message
        // filled with 5, while -1 gives the primary message with no argument.
        sendMessage(networkId >= 0
            ? Component.m_237110_("message.beyondstorage.command.target.status.bound", networkId)
            : Component.m_237115_("message.beyondstorage.command.target.status.primary"));
        return 1;
    }

    private static int setTargetNetwork(int networkId) {
        // Stored as given. The argument node has already rejected values below 0, so this path
        // never writes the -1 value that means "none".
        BeyondStorageConfig.setTargetNetworkId(networkId);
        sendMessage(Component.m_237110_("message.beyondstorage.command.target.bound", networkId));
        return 1;
    }

    private static int clearTargetNetwork() {
        // showTargetStatus treats any value below 0 as "use primary", so -1 clears the binding.
        BeyondStorageConfig.setTargetNetworkId(-1);
        sendMessage(Component.m_237115_("message.beyondstorage.command.target.cleared"));
        return 1;
    }

    private static int setNormalMode(StoreMode mode) {
        // Echoes the label of the mode passed in, which matches what was just written.
        BeyondStorageConfig.setNormalStoreMode(mode);
        sendMessage(Component.m_237110_("message.beyondstorage.command.mode.normal_set", modeLabel(mode)));
        return 1;
    }

    private static int setCtrlMode(StoreMode mode) {
        // Same pattern as setNormalMode, applied to the ctrl store mode.
        BeyondStorageConfig.setCtrlStoreMode(mode);
        sendMessage(Component.m_237110_("message.beyondstorage.command.mode.ctrl_set", modeLabel(mode)));
        return 1;
    }

    private static int setMatchMode(ExistingItemMatchMode mode) {
        // The echoed label comes from the enum's own translation key through matchLabel.
        BeyondStorageConfig.setExistingItemMatchMode(mode);
        sendMessage(Component.m_237110_("message.beyondstorage.command.match.set", matchLabel(mode)));
        return 1;
    }

    /**
     * Reports a screen and menu record from ClientHandler under the given title key. An empty
     * record prints one notice and returns 0 instead of the usual 1. Otherwise it prints the
     * title, the screen class and the menu class, then returns 1.
     */
    private static int showScreenInfo(ClientHandler.ScreenInfo info, String titleKey) {
        if (info.isEmpty()) {
            sendMessage(Component.m_237115_("message.beyondstorage.command.debug.empty"));
            return 0;
        }

        sendMessage(Component.m_237115_(titleKey));
        sendMessage(Component.m_237113_("Screen: " + info.screenClass()));
        sendMessage(Component.m_237113_("Menu: " + info.menuClass()));
        return 1;
    }

    private static int setButton(boolean enabled) {
        // Writes the flag first, then picks the enabled or disabled reply from the same flag, so
        // the reply matches what was stored.
        BeyondStorageConfig.setShowButton(enabled);
        sendMessage(Component.m_237115_(enabled
            ? "message.beyondstorage.command.button.enabled"
            : "message.beyondstorage.command.button.disabled"));
        return 1;
    }

    private static int setHotkey(boolean enabled) {
        // Same pattern as setButton, applied to the hotkey setting.
        BeyondStorageConfig.setEnableHotkey(enabled);
        sendMessage(Component.m_237115_(enabled
            ? "message.beyondstorage.command.hotkey.enabled"
            : "message.beyondstorage.command.hotkey.disabled"));
        return 1;
    }

    private static Component state(boolean enabled) {
        // Maps a flag to the shared on or off message used inside the status line.
        return Component.m_237115_(enabled
            ? "message.beyondstorage.command.state.on"
            : "message.beyondstorage.command.state.off");
    }

    private static Component modeLabel(StoreMode mode) {
        // The label comes from the mode's translationKey, so a new enum value gets a label without
        // changes here. It still needs its own node in register before it can be set by command.
        return Component.m_237115_(mode.translationKey());
    }

    private static Component matchLabel(ExistingItemMatchMode mode) {
        // Counterpart of modeLabel for ExistingItemMatchMode values.
        return Component.m_237115_(mode.translationKey());
    }

    // Only posts to the chat when a local player exists
    private static void sendMessage(Component component) {
        Minecraft minecraft = Minecraft.m_91087_();
        // When no player exists the message is dropped, and callers still return their usual code.
        if (minecraft.f_91074_ != null) {
            minecraft.f_91065_.m_93076_().m_93785_(component);
        }
    }
}
