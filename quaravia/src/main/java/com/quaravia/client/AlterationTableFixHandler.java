package com.quaravia.client;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles client-side rendering fixes for the Alteration Table modifier visualization
 */
@Mod.EventBusSubscriber(modid = "quaravia", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class AlterationTableFixHandler {
    
    /**
     * Check if this is thread enhancer armor that needs custom rendering
     */
    public static boolean isThreadEnhancerArmor(ItemStack itemStack) {
        // Non-armor stacks never qualify, so the registry lookup below only runs for armor items.
        if (!(itemStack.m_41720_() instanceof ArmorItem)) {
            return false;
        }
        
        // The prefixes are tested on the full namespaced id, so "ars_" matches any namespace
        // starting that way.
        String itemId = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_()).toString();
        // Skip Ars Nouveau items
        return !itemId.startsWith("ars_") && !itemId.startsWith("ars:");
    }
}
