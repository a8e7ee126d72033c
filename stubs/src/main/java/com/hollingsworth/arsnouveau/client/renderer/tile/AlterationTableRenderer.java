// Stand-in for Ars Nouveau's alteration table renderer: draws the armor on the table with the
// given model and the item's own armor texture.
package com.hollingsworth.arsnouveau.client.renderer.tile;

import com.hollingsworth.arsnouveau.common.block.tile.AlterationTile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmorStandArmorModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class AlterationTableRenderer {
    public void renderArmorPiece(AlterationTile tile, ItemStack armorStack, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, ArmorStandArmorModel model) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(armorStack.m_41720_());
        ResourceLocation texture = new ResourceLocation(key.m_135827_(), "textures/armor/" + key.getPath() + ".png");
        model.m_7695_(poseStack, bufferSource.m_6299_(RenderType.m_110431_(texture)), packedLight, OverlayTexture.f_118083_, 1, 1, 1, 1);
    }
}
