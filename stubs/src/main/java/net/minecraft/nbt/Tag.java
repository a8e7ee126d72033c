// Stand-in for Minecraft 1.19.2's NBT tag: a type id and a deep copy.
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag copy();
}
