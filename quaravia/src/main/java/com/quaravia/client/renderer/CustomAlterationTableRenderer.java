/*
 * Draws armor pieces on the alteration table in place of the default drawing, for armor stacks
 * that shouldOverrideRendering accepts (armor whose registry id starts with neither "ars_" nor
 * "ars:"). renderIndividualArmor is the entry point: it filters and throttles the stack, builds
 * the two shared models on first use, then applies per-slot scale, rotation and translation. The
 * per-slot values come from public static fields that are read on every call.
 * renderArmorPieceClone then picks a texture by slot and draws the chosen model with it. All state
 * is static, so every tile shares the models, the throttle clock and the tuning values.
 */
package com.quaravia.client.renderer;

import com.quaravia.QuaraVia;
import com.quaravia.client.AlterationTableFixHandler;
import com.hollingsworth.arsnouveau.common.block.tile.AlterationTile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ArmorStandArmorModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

/**
 * Custom renderer for armor pieces shown on the alteration table
 */
@Mod.EventBusSubscriber(modid = "quaravia", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class CustomAlterationTableRenderer {

    // Armor stand model instances
    private static ArmorStandArmorModel innerModel;
    /**
     * Used for every slot except LEGS; innerModel is built from a different model layer and is
     * used only for LEGS.
     */
    private static ArmorStandArmorModel outerModel;

    // Initialization and throttling state
    private static boolean initialized = false;
    /**
     * Shared by all tiles and slots and set only by non-empty stacks. Example: a piece is drawn at
     * t=1000 ms; an empty stack at t=1030 returns early (30 < 50), while one at t=1060 passes on.
     */
    private static long lastRenderTime = 0;

    /**
     * Initialize the inner and outer armor stand models
     */
    private static void initializeRenderer() {
        // Builds the models once. If construction throws, initialized stays false and the next
        // render call tries again.
        if (!initialized) {
            try {
                Minecraft mc = Minecraft.m_91087_();
                innerModel = new ArmorStandArmorModel(mc.m_167973_().m_171103_(ModelLayers.f_171208_));
                outerModel = new ArmorStandArmorModel(mc.m_167973_().m_171103_(ModelLayers.f_171261_));

                initialized = true;
            } catch (Exception e) {
                // Logged and swallowed; renderIndividualArmor checks initialized afterwards and
                // draws nothing this call.
                QuaraVia.LOGGER.warn("Failed to initialize custom alteration table renderer", e);
            }
        }
    }

    /**
     * Render an individual armor piece with per-slot scale, rotation and offset
     */
    public static void renderIndividualArmor(AlterationTile tile, PoseStack poseStack, MultiBufferSource bufferSource, ItemStack armorStack, int packedLight, ArmorStandArmorModel originalModel) {

        // Repeats the mixin's check, so a direct call also returns without drawing for a stack the
        // handler rejects.
        if (!shouldOverrideRendering(armorStack)) {
            return;
        }

        // Wall-clock milliseconds, compared against lastRenderTime with a 50 ms window.
        long currentTime = System.currentTimeMillis();

        // Empty stacks are only processed once the throttle interval has passed
        if (armorStack.m_41619_() && currentTime - lastRenderTime < 50) {
            return;
        }

        // Only non-empty stacks move the throttle clock, so empty stacks never extend their own
        // wait.
        if (!armorStack.m_41619_()) {
            lastRenderTime = currentTime;
        }

        // Builds the models lazily on first draw. If that still fails, the method returns rather
        // than drawing with null models.
        if (!initialized) {
            initializeRenderer();
            if (!initialized) {
                return;
            }
        }

        try {
            Item item = armorStack.m_41720_();
            // A stack that is not an ArmorItem skips the whole block, so the pose stack is left
            // untouched.
            if (item instanceof ArmorItem armorItem) {
                poseStack.m_85836_();
                try {

                    // Get the slot and apply scaling for this specific piece
                    EquipmentSlot slot = armorItem.m_40402_();
                    // Uniform scale, 2 by default, which doubles the piece. The later translation
                    // is then measured in scaled units.
                    float slotScale = getScaleForSlot(slot);
                    poseStack.m_85841_(slotScale, slotScale, slotScale);

                    // Apply per-slot rotation to correct orientation
                    float[] rot = getRotationForSlot(slot);
                    // Applied X, then Y, then Z. Each rotation acts in the frame left by the
                    // previous one, so reordering these lines changes the pose. With the default
                    // zero values they have no effect.
                    poseStack.m_85845_(Vector3f.f_122223_.m_122240_(rot[0]));
                    poseStack.m_85845_(Vector3f.f_122225_.m_122240_(rot[1]));
                    poseStack.m_85845_(Vector3f.f_122227_.m_122240_(rot[2]));

                    // Apply per-slot positioning
                    double[] pos = getPositionForSlot(slot);
                    // Y is the slot position plus the getYOffsetForSlot offset: feet -0.9 + 0.3 =
                    // -0.6, chest 0.1 - 0.6 = -0.5, legs -0.5 - 0.2 = -0.7. At scale 2, feet move
                    // -1.2 model units.
                    poseStack.m_85837_(pos[0], pos[1] + getYOffsetForSlot(slot), pos[2]);

                    // IMPORTANT: Use our custom models instead of passed-in ones
                    ArmorStandArmorModel armorModel = usesInnerModel(slot) ? innerModel : outerModel;

                    // Use our custom renderer
                    renderArmorPieceClone(armorStack, poseStack, bufferSource, packedLight, armorModel, slot);

                } finally {
                    // Popped even when drawing throws, so the caller's pose stack stays balanced.
                    poseStack.m_85849_();
                }
            }
        } catch (Exception e) {
            // The finally block has already restored the pose stack before this runs.
            QuaraVia.LOGGER.debug("Custom alteration table armor render failed", e);
        }
    }

    /**
     * Extra vertical offset added to the slot's Y position
     */
    private static float getYOffsetForSlot(EquipmentSlot slot) {
        // HEAD and any unmatched slot get 0 here, so the head's height comes from headPosY (-0.35)
        // alone.
        float offset;
        switch (slot) {
            case FEET: offset = 0.3f; break;
            case LEGS: offset = -0.2f; break;
            case CHEST: offset = -0.6f; break;
            default: offset = 0.0f; break;
        }
        return offset;
    }

    /**
     * Determines which model to use based on armor slot
     */
    private static boolean usesInnerModel(EquipmentSlot slot) {
        // Chooses both the model and the texture layer: LEGS gets innerModel with layer_2, and
        // every other slot gets outerModel with layer_1. The two stay consistent because both use
        // this one test.
        return slot == EquipmentSlot.LEGS;
    }

    /**
     * Draws the model once with the slot's texture and RGBA multipliers of 1. If m_41790_ is true
     * for the stack, it draws a second pass with the m_110484_ render type.
     */
    private static void renderArmorPieceClone(ItemStack itemStack, PoseStack poseStack, MultiBufferSource buffer, int packedLight, ArmorStandArmorModel armorModel, EquipmentSlot slot) {
        ResourceLocation armorTexture = getArmorTexture(itemStack, slot);
        // getArmorTexture returns null only for a non-ArmorItem stack, in which case nothing is
        // drawn.
        if (armorTexture == null) return;
        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110431_(armorTexture));
        armorModel.m_7695_(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_, 1, 1, 1, 1);
        if(itemStack.m_41790_()){
            armorModel.m_7695_(poseStack, buffer.m_6299_(RenderType.m_110484_()), packedLight, OverlayTexture.f_118083_, 1,1,1,1);
        }
    }

    /**
     * Gets the appropriate texture for the armor piece
     */
    private static ResourceLocation getArmorTexture(ItemStack stack, EquipmentSlot slot) {
        if (stack.m_41720_() instanceof ArmorItem armorItem) {
            String material = armorItem.m_40401_().m_6082_();
            String layer = usesInnerModel(slot) ? "layer_2" : "layer_1";
            // The namespace is always "minecraft", whatever mod the item comes from. Example: a
            // material string "iron" in the LEGS slot gives
            // minecraft:textures/models/armor/iron_layer_2.png.
            return new ResourceLocation("minecraft", "textures/models/armor/" + material + "_" + layer + ".png");
        }
        return null;
    }

    /**
     * Per-slot scale
     */
    public static float headScale =  2f;

    /**
     * Also the fallback scale for slots getScaleForSlot does not name.
     */
    public static float chestScale =  2f;

    public static float legsScale =  2f;

    public static float feetScale =  2f;
    /**
     * Reads the fields on every call, so changing them takes effect on the next draw. MAINHAND and
     * OFFHAND fall to chestScale.
     */
    public static float getScaleForSlot(EquipmentSlot slot) {
        switch (slot) {
            case FEET: return feetScale;
            case LEGS: return legsScale;
            case CHEST: return chestScale;
            case HEAD: return headScale;
            default: return chestScale;
        }
    }

    /**
     * Per-slot position adjustments
     */
    public static double headPosX = 0f;
    /**
     * No Y offset is added for HEAD, so this value alone sets the head height.
     */
    public static double headPosY = -0.35;
    public static double headPosZ = 0f;

    public static double chestPosX = 0f;
    /**
     * Becomes -0.5 once the CHEST offset of -0.6 is added.
     */
    public static double chestPosY = 0.1;
    public static double chestPosZ = 0f;

    public static double legsPosX = 0f;
    public static double legsPosY = -0.5f;
    public static double legsPosZ = 0f;

    public static double feetPosX = 0f;
    /**
     * Becomes -0.6 once the FEET offset of 0.3 is added.
     */
    public static double feetPosY = -0.9;
    public static double feetPosZ = 0f;

    /**
     * Builds a new array on each call, so a caller writing into it does not change the fields.
     * Hand slots get the chest values.
     */
    public static double[] getPositionForSlot(EquipmentSlot slot) {
        switch (slot) {
            case FEET: return new double[]{feetPosX, feetPosY, feetPosZ};
            case LEGS: return new double[]{legsPosX, legsPosY, legsPosZ};
            case CHEST: return new double[]{chestPosX, chestPosY, chestPosZ};
            case HEAD: return new double[]{headPosX, headPosY, headPosZ};
            default: return new double[]{chestPosX, chestPosY, chestPosZ};
        }
    }


    /**
     * Per-slot rotation adjustments in degrees
     */
    public static float headRotX = 0f;
    public static float headRotY = 0f;
    public static float headRotZ = 0f;

    public static float chestRotX = 0f;
    public static float chestRotY = 0f;
    public static float chestRotZ = 0f;

    public static float legsRotX = 0f;
    public static float legsRotY = 0f;
    public static float legsRotZ = 0f;

    public static float feetRotX = 0f;
    public static float feetRotY = 0f;
    public static float feetRotZ = 0f;

    /**
     * Same fallback as positions: unmatched slots use the chest rotations. Every default is zero.
     */
    public static float[] getRotationForSlot(EquipmentSlot slot) {
        switch (slot) {
            case FEET:  return new float[]{feetRotX, feetRotY, feetRotZ};
            case LEGS:  return new float[]{legsRotX, legsRotY, legsRotZ};
            case CHEST: return new float[]{chestRotX, chestRotY, chestRotZ};
            case HEAD:  return new float[]{headRotX, headRotY, headRotZ};
            default:    return new float[]{chestRotX, chestRotY, chestRotZ};
        }
    }

    /**
     * Check if this armor piece should override rendering - PUBLIC SO MIXIN CAN USE
     */
    public static boolean shouldOverrideRendering(ItemStack armorStack) {
        // Single check shared by the mixin and renderIndividualArmor.
        return AlterationTableFixHandler.isThreadEnhancerArmor(armorStack);
    }
}
