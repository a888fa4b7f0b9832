// Stand-in for Minecraft's ServerPlayer (not served here): keeps and prints each message as the
// game shows it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<String> actionBar = new ArrayList<>();
    public final List<String> chat = new ArrayList<>();

    // sendSystemMessage; true shows it on the action bar.
    public void m_240418_(Component message, boolean overlay) {
        String text = message.getString();
        (overlay ? actionBar : chat).add(text);
        System.out.println((overlay ? "[Action bar] " : "[Chat] ") + text);
    }
}
