// Stand-in for Minecraft 1.19.2's ModelLayers: the armor stand's armor layers.
package net.minecraft.client.model.geom;

public class ModelLayers {
    // ARMOR_STAND_INNER_ARMOR
    public static final ModelLayerLocation f_171208_ = new ModelLayerLocation("armor_stand#inner_armor");
    // ARMOR_STAND_OUTER_ARMOR
    public static final ModelLayerLocation f_171261_ = new ModelLayerLocation("armor_stand#outer_armor");
}
