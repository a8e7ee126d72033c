/*
 * Hooks the start of the Ars Nouveau alteration table's armor-piece drawing. For stacks that
 * CustomAlterationTableRenderer accepts, it draws them through renderIndividualArmor and cancels
 * the original method, so the piece is not drawn twice. Other stacks fall through to the original
 * code.
 */
package com.quaravia.mixin;

import com.quaravia.QuaraVia;
import com.quaravia.client.renderer.CustomAlterationTableRenderer;
import com.hollingsworth.arsnouveau.client.renderer.tile.AlterationTableRenderer;
import com.hollingsworth.arsnouveau.common.block.tile.AlterationTile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmorStandArmorModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * remap = false makes the target method name match exactly as written.
 */
@Mixin(value = AlterationTableRenderer.class, remap = false)
public class AlterationTableRendererMixin {

    /**
     * Runs at HEAD and is cancellable, so ci.cancel() can stop the original body before it draws
     * anything.
     */
    @Inject(
            method = "renderArmorPiece",
            at = @At("HEAD"),
            cancellable = true
    )
    private void overrideArmorRendering(
            AlterationTile tile,
            ItemStack armorStack,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            ArmorStandArmorModel model,
            CallbackInfo ci
    ) {
        try {
            if (CustomAlterationTableRenderer.shouldOverrideRendering(armorStack)) {
                CustomAlterationTableRenderer.renderIndividualArmor(tile, poseStack, bufferSource, armorStack, packedLight, model);
                // Cancels even when renderIndividualArmor drew nothing (throttled or
                // uninitialised), so nothing is drawn for that piece on that call.
                ci.cancel();
            }
        } catch (Exception e) {
            // If an exception escapes before the cancel, it is logged here and the original method
            // runs as usual.
            QuaraVia.LOGGER.debug("Failed to override alteration table armor rendering", e);
        }
    }
}
