package com.quaravia.mixin;

import com.quaravia.ArmorUpgradeHandler;
import com.quaravia.DefaultThreadsConfig;
import com.quaravia.PerkSystemOverride;
import com.hollingsworth.arsnouveau.api.enchanting_apparatus.ArmorUpgradeRecipe;
import com.hollingsworth.arsnouveau.common.block.tile.EnchantingApparatusTile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin for ArmorUpgradeRecipe to support our modded armor upgrade system
 */
@Mixin(value = ArmorUpgradeRecipe.class, remap = false)
public class ArmorUpgradeRecipeMixin {

    /**
     * The recipe's own tier, used below as the target tier of the upgrade.
     */
    @Shadow public int tier;

    /**
     * Validate pedestal items using vanilla Ingredient logic
     */
    private boolean validatePedestalItems(ArmorUpgradeRecipe recipe, List<ItemStack> pedestalItems, EnchantingApparatusTile tile) {
        try {
            List<Ingredient> requiredItems = recipe.pedestalItems;
            
            // Check if we have enough pedestal items
            if (requiredItems.size() > pedestalItems.size()) {
                return false;
            }

            // Use vanilla Ingredient matching for each requirement; each pedestal item serves one
            int matchedRequirements = 0;
            List<ItemStack> unusedItems = new ArrayList<>(pedestalItems);
            for (Ingredient requirement : requiredItems) {
                boolean foundMatch = false;
                
                for (ItemStack pedestalItem : unusedItems) {
                    if (!pedestalItem.m_41619_() && requirement.test(pedestalItem)) {
                        foundMatch = true;
                        unusedItems.remove(pedestalItem);
                        break;
                    }
                }
                
                if (foundMatch) {
                    matchedRequirements++;
                }
            }

            return matchedRequirements == requiredItems.size();
        } catch (Exception e) {
            // Any exception during matching counts as no match.
            return false;
        }
    }

    /**
     * Override isMatch to handle our modded tiered armor system
     */
    @Inject(method = "isMatch", at = @At("HEAD"), cancellable = true, remap = false)
    private void onIsMatch(List<ItemStack> pedestalItems, ItemStack stack, EnchantingApparatusTile tile, Player player, 
                          CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object is needed because the mixin class is not a subtype of the recipe
        // at compile time.
        ArmorUpgradeRecipe recipe = (ArmorUpgradeRecipe)(Object)this;
        
        // Only process armor items
        if (!(stack.m_41720_() instanceof ArmorItem)) {
            // Returning without a value lets the original isMatch run unchanged.
            return;
        }

        String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        CompoundTag stackTag = stack.m_41783_();
        boolean isNativeArsItem = itemId.startsWith("ars_") || itemId.startsWith("ars:");
        boolean hasDefaultTiers = !DefaultThreadsConfig.getDefaultTiers(itemId).isEmpty();
        boolean hasCustomPerkData = (stackTag != null && stackTag.m_128425_("PerkData", 9));
        
        // For native Ars items without default tiers and custom data, fall back to vanilla behavior
        if (isNativeArsItem && !hasDefaultTiers && !hasCustomPerkData) {
            // Let vanilla Ars handle this - don't override anything
            return;
        }

        // Get actual slots from the item (either custom data or default tiers config)
        int currentSlotCount = 0;
        if (hasCustomPerkData) {
            // Tag type 9 is a list and 10 a compound, so the slot count is the number of compound
            // entries in PerkData.
            currentSlotCount = stackTag.m_128437_("PerkData", 10).size(); // CompoundTag type
        } else if (hasDefaultTiers) {
            // Without perk data, the first configured default tier value is taken as the slot
            // count.
            currentSlotCount = DefaultThreadsConfig.getDefaultTiers(itemId).get(0);
        }
        
        int recipeTier = this.tier;
        // Tier is slots minus one: 1 slot is tier 0, 3 slots is tier 2.
        int currentTier = Math.max(0, currentSlotCount - 1);

        // If no slots, refuse
        if (currentSlotCount == 0) {
            // Zero slots, such as an empty PerkData list, always refuse.
            cir.setReturnValue(false);
            return;
        }

        // Handle specific slot progressions
        if ((currentSlotCount == 1 && recipeTier == 1) || (currentSlotCount == 2 && recipeTier == 2)) {
            // This is a valid +1 slot upgrade - check pedestal items
            boolean pedestalMatches = validatePedestalItems(recipe, pedestalItems, tile);
            // For these two steps only the pedestal items decide, and the original check is
            // skipped.
            cir.setReturnValue(pedestalMatches);
            return;
        }

        // Special case for diamond gear - refuse the tier 1 recipe on two-slot items
        if (itemId.startsWith("minecraft:diamond_") && currentSlotCount == 2 && recipeTier == 1) {
            cir.setReturnValue(false);
            return;
        }

        // Default logic: only allow if recipe tier is higher than current tier
        if (currentTier >= recipeTier) {
            cir.setReturnValue(false);
            return;
        }
        
        // For all other cases, let vanilla logic take over
    }

    /**
     * Handle the result application for our modded tiered armor
     */
    @Inject(method = "getResult", at = @At("HEAD"), cancellable = true, remap = false)
    private void onGetResult(List<ItemStack> pedestalItems, ItemStack reagent, EnchantingApparatusTile tile, 
                            CallbackInfoReturnable<ItemStack> cir) {
        // Only process armor items
        if (!(reagent.m_41720_() instanceof ArmorItem)) {
            return;
        }

        String itemId = ForgeRegistries.ITEMS.getKey(reagent.m_41720_()).toString();

        CompoundTag stackTag = reagent.m_41783_();
        boolean isNativeArsItem = itemId.startsWith("ars_") || itemId.startsWith("ars:");
        boolean hasDefaultTiers = !DefaultThreadsConfig.getDefaultTiers(itemId).isEmpty();
        boolean hasCustomPerkData = (stackTag != null && stackTag.m_128425_("PerkData", 9));

        // For native Ars items without default tiers and custom data, fall back to vanilla behavior
        if (isNativeArsItem && !hasDefaultTiers && !hasCustomPerkData) {
            // Let vanilla Ars handle this - don't override anything
            return;
        }

        // Get the actual slot count from perk data
        int currentSlotCount = PerkSystemOverride.getOverriddenPerkSlots(reagent).size();
        // Here the slot count comes from PerkSystemOverride, not from PerkData or the config as in
        // isMatch.
        if (currentSlotCount == 0) return; // No slots to upgrade

        int recipeTier = this.tier;
        int currentTier = Math.max(0, currentSlotCount - 1);

        // Only handle upgrades to a higher tier
        if (currentTier < recipeTier) {
            // If the tier is not higher, no value is set and the original getResult builds the
            // result.
            ItemStack upgradedItem = ArmorUpgradeHandler.upgradeArmorTier(reagent, recipeTier);
            cir.setReturnValue(upgradedItem);
        }
    }

}
