// Stand-in for Minecraft 1.19.2's RenderType: its name and texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    // armorCutoutNoCull
    public static RenderType m_110431_(ResourceLocation texture) {
        return new RenderType("armor_cutout_no_cull", texture);
    }

    // armorEntityGlint
    public static RenderType m_110484_() {
        // New each call; the game returns one shared instance.
        return new RenderType("armor_entity_glint", null);
    }

    public String toString() {
        return texture == null ? name : name + " " + texture;
    }
}
