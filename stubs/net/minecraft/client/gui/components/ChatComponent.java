// Stand-in for Minecraft's ChatComponent (not served here): keeps and prints each chat line.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public final List<String> lines = new ArrayList<>();

    // addMessage
    public void m_93785_(Component message) {
        lines.add(message.getString());
        System.out.println("[Chat] " + message.getString());
    }
}
