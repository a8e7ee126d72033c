// Stand-in for Minecraft 1.19.2's Item: a registered kind of item.
package net.minecraft.world.item;

public class Item {
}
