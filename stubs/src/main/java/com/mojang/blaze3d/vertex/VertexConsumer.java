// Stand-in for Minecraft 1.19.2's VertexConsumer: a buffer of one render type; drawing into it is
// recorded by its MultiBufferSource.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public class VertexConsumer {
    private final MultiBufferSource source;
    private final RenderType renderType;

    public VertexConsumer(MultiBufferSource source, RenderType renderType) {
        this.source = source;
        this.renderType = renderType;
    }

    public void draw(String model, PoseStack pose) {
        source.drawn.add(renderType + " model " + model + " pose " + pose);
    }
}
