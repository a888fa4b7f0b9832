// Stand-in for Minecraft's Button (not served here). Nothing is drawn, so its text and bounds are
// not kept.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class Button implements GuiEventListener {
    private final OnPress onPress;

    private Button(OnPress onPress) {
        this.onPress = onPress;
    }

    // builder
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(new Button(onPress));
    }

    // onPress: what a click does.
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    public interface OnPress {
        void m_93750_(Button button);
    }

    public record Builder(Button button) {
        // bounds
        public Builder m_252987_(int x, int y, int width, int height) {
            return this;
        }

        // build
        public Button m_253136_() {
            return button;
        }
    }
}
