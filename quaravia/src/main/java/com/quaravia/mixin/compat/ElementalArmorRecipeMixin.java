/*
 * Runs after the target recipe's getResult returns and, when the returned stack is armor whose
 * perk holder is an ArmorPerkHolder, sets that holder's tier to the recipe's tier. The stack is
 * changed in place, and the return value itself is never replaced.
 */
package com.quaravia.mixin.compat;

import com.hollingsworth.arsnouveau.api.perk.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.api.perk.IPerkHolder;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.block.tile.EnchantingApparatusTile;

import java.util.List;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stamps the recipe's tier onto the perk holder of the armor produced by the recipe.
 */
@Mixin(targets = "alexthw.ars_elemental.recipe.ElementalArmorRecipe", remap = false)
public class ElementalArmorRecipeMixin {

    /**
     * Bound to the target recipe's own tier field, so each recipe instance supplies its own value.
     */
    @Shadow public int tier;

    /**
     * Injecting at RETURN is what makes the finished result available through cir.
     */
    @Inject(method = "getResult", at = @At("RETURN"), remap = false)
    private void fixStaleThreadLevels(
            List<ItemStack> pedestalItems,
            ItemStack catalyst,
            EnchantingApparatusTile tile,
            CallbackInfoReturnable<ItemStack> cir
    ) {
        ItemStack result = cir.getReturnValue();
        // Null results, results failing the m_41619_ check, and non-armor items are returned
        // untouched.
        if (result == null || result.m_41619_() || !(result.m_41720_() instanceof ArmorItem)) return;
        IPerkHolder<ItemStack> holder = PerkUtil.getPerkHolder(result);
        // Holders of any other type are left unchanged.
        if (holder instanceof ArmorPerkHolder armorHolder) {
            armorHolder.setTier(this.tier);
        }
    }
}
