// Stand-in for Minecraft's Screen (not served here).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class Screen {
    // Whether Ctrl is held: the keyboard's state, set by the example.
    public static boolean controlDown;
    private final List<GuiEventListener> children = new ArrayList<>();

    // hasControlDown
    public static boolean m_96637_() {
        return controlDown;
    }

    // children
    public List<GuiEventListener> m_6702_() {
        return children;
    }
}
