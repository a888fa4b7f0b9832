// Stand-in for Minecraft's ChatFormatting (not served here): the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY, GREEN, RED, YELLOW
}
