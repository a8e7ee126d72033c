/*
 * Once an Ars Elemental armor recipe builds its result, sets the perk holder tier on that armor to
 * the recipe's own tier. The holder comes from PerkUtil.getPerkHolder, which PerkUtilMixin may
 * answer with an OverrideArmorPerkHolder.
 */
package com.quaravia.mixin.compat;

import com.quaravia.OverrideArmorPerkHolder;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.crafting.recipes.ApparatusRecipeInput;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Ars Elemental compatibility patch.
 *
 * After ElementalArmorRecipe assembles its result, sets the perk holder of the
 * resulting armor to this recipe's tier.
 */
@Mixin(targets = "com.alexthw.sauce.common.recipe.ElementalArmorRecipe", remap = false)
public class ElementalArmorRecipeMixin {

    /**
     * Shadowed from the target recipe, so the tier read is that recipe instance's field.
     */
    @Shadow public int tier;

    /**
     * This RETURN injection is not cancellable; it changes the returned stack itself.
     */
    @Inject(
            method = "assemble(Lcom/hollingsworth/arsnouveau/common/crafting/recipes/ApparatusRecipeInput;Lnet/minecraft/core/HolderLookup$Provider;)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"),
            remap = false
    )
    private void fixStaleThreadLevels(ApparatusRecipeInput input, HolderLookup.Provider registries, CallbackInfoReturnable<ItemStack> cir) {
        ItemStack result = cir.getReturnValue();
        // Null, empty or non-armor results are returned unchanged.
        if (result == null || result.isEmpty() || !(result.getItem() instanceof ArmorItem)) return;

        ArmorPerkHolder holder = PerkUtil.getPerkHolder(result);
        if (holder == null) return;

        // Force tier to match this recipe's tier
        if (holder instanceof OverrideArmorPerkHolder override) {
            // Only the override holder's setTier is called here; nothing is written to the stack.
            override.setTier(tier);
        } else {
            // The holder returned by setTier is stored back into ARMOR_PERKS, so the stack carries
            // the recipe's tier.
            result.set(
                    DataComponentRegistry.ARMOR_PERKS,
                    holder.setTier(tier)
            );
        }
    }
}
