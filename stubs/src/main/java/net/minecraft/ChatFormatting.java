// Stand-in for Minecraft 1.19.2's ChatFormatting: the colours and styles the mod and host use.
package net.minecraft;

public enum ChatFormatting {
    GRAY, GOLD, RED, WHITE, YELLOW, ITALIC
}
