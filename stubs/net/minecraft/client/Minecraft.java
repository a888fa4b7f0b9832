// Stand-in for Minecraft's client (not served here). The client and its integrated server share
// the one player here.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    // player: null outside a world
    public Player f_91074_;
    // gui
    public final Gui f_91065_ = new Gui();
    // screen: the open screen, or null
    public Screen f_91080_;

    // getInstance
    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}
