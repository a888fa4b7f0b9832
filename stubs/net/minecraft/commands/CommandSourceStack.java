// Stand-in for Minecraft's CommandSourceStack (not served here): who runs a command; the client
// commands read nothing from it.
package net.minecraft.commands;

public class CommandSourceStack {
}
