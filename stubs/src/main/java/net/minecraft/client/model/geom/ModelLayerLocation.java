// Stand-in for Minecraft 1.19.2's ModelLayerLocation: names a model layer.
package net.minecraft.client.model.geom;

public record ModelLayerLocation(String name) {
}
