// Stand-in for Minecraft's GuiEventListener (not served here): anything a screen holds.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
