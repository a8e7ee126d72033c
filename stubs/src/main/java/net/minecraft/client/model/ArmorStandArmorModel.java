// Stand-in for Minecraft 1.19.2's ArmorStandArmorModel: drawing it records the draw in the buffer.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;

public class ArmorStandArmorModel {
    private final ModelPart root;

    public ArmorStandArmorModel(ModelPart root) {
        this.root = root;
    }

    // renderToBuffer
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        buffer.draw(root.layer().name(), pose);
    }
}
