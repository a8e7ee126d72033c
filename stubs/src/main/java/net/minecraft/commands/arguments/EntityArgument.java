// Stand-in for Minecraft 1.19.2's EntityArgument: a player named in the command.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class EntityArgument implements ArgumentType<String> {
    // player
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    // getPlayer: the online player of that name
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        // Searches only the source player's level, case-sensitively; the game searches every
        // online player, ignoring case.
        for (Player player : context.getSource().player.f_19853_.players) {
            if (player instanceof ServerPlayer serverPlayer && player.name.equals(playerName)) {
                return serverPlayer;
            }
        }
        throw new CommandSyntaxException("No player was found");
    }

    public String parse(String word) {
        return word;
    }
}
