// Stand-in for Minecraft's AbstractContainerMenu (not served here).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    private static int lastId;
    // containerId
    public final int f_38840_ = ++lastId;
    // slots
    public final List<Slot> f_38839_ = new ArrayList<>();

    // broadcastChanges: client and server share the same objects here, so nothing is sent.
    public void m_38946_() {
    }

    // stillValid
    public abstract boolean m_6875_(Player player);
}
