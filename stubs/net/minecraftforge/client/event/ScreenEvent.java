// Stand-in for Forge's ScreenEvent (not served here): a screen was set up, or a key was pressed in it.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

public abstract class ScreenEvent {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static final class Init {
        public static class Post extends ScreenEvent {
            public Post(Screen screen) {
                super(screen);
            }

            public void addListener(GuiEventListener listener) {
                getScreen().m_6702_().add(listener);
            }
        }
    }

    public static final class KeyPressed {
        public static class Pre extends ScreenEvent {
            private final int keyCode;
            private final int scanCode;

            /**
             * Unlike Forge's KeyPressed.Pre, this event has no key modifiers and cannot be
             * canceled.
             */
            public Pre(Screen screen, int keyCode, int scanCode) {
                super(screen);
                this.keyCode = keyCode;
                this.scanCode = scanCode;
            }

            public int getKeyCode() {
                return keyCode;
            }

            public int getScanCode() {
                return scanCode;
            }
        }
    }
}
