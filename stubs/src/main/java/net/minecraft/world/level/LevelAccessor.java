// Stand-in for Minecraft 1.19.2's LevelAccessor: what block events hand on.
package net.minecraft.world.level;

public interface LevelAccessor {
}
