// Stand-in for Minecraft 1.19.2's Level: its side, game time, players and item entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class Level implements LevelAccessor {
    // isClientSide
    public final boolean f_46443_;
    public long gameTime;
    public final List<Player> players = new ArrayList<>();
    public final List<Entity> entities = new ArrayList<>();

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    // getGameTime
    public long m_46467_() {
        return gameTime;
    }
}
