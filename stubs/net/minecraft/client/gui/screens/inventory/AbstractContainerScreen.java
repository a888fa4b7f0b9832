// Stand-in for Minecraft's AbstractContainerScreen (not served here): a screen over a menu, laid out
// as a 176-wide image centred on a 427x240 window.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private final T menu;
    // imageWidth
    public int f_97726_ = 176;
    // leftPos
    public int f_97735_ = (427 - f_97726_) / 2;
    // topPos
    public int f_97736_ = 37;

    protected AbstractContainerScreen(T menu) {
        this.menu = menu;
    }

    // getMenu
    public T m_6262_() {
        return menu;
    }
}
