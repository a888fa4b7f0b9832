// Stand-in for Minecraft's KeyMapping (not served here): a named key, bound to its default key code.
package net.minecraft.client;

public class KeyMapping {
    public final int keyCode;

    public KeyMapping(String name, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    // matches
    public boolean m_90832_(int keyCode, int scanCode) {
        return keyCode == this.keyCode;
    }
}
