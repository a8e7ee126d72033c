// Stand-in for Minecraft 1.19.2's CommandSourceStack: who runs a command, with what permission;
// replies go to that player.
package net.minecraft.commands;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    public final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    // hasPermission
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    // sendFailure: shown in red
    public void m_81352_(Component message) {
        player.m_213846_(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    // sendSuccess
    public void m_81354_(Component message, boolean allowLogging) {
        player.m_213846_(message);
    }
}
