// Stand-in for Minecraft 1.19.2's ServerPlayer: the player on the server side.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer(Level level, String name) {
        super(level, name);
    }
}
