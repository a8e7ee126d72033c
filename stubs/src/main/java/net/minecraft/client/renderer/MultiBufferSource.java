// Stand-in for Minecraft 1.19.2's MultiBufferSource: hands out buffers by render type and keeps a
// line for each draw, so a run can print what was drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

public class MultiBufferSource {
    public final List<String> drawn = new ArrayList<>();

    // getBuffer
    public VertexConsumer m_6299_(RenderType renderType) {
        return new VertexConsumer(this, renderType);
    }
}
