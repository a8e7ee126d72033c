// Stand-in for Ars Nouveau's armor upgrade recipe of the enchanting apparatus: armor one tier
// below the recipe's, with the pedestal items, comes out at the recipe's tier.
package com.hollingsworth.arsnouveau.api.enchanting_apparatus;

import com.hollingsworth.arsnouveau.api.perk.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.api.perk.IPerkHolder;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.block.tile.EnchantingApparatusTile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class ArmorUpgradeRecipe {
    public int tier;
    public List<Ingredient> pedestalItems;

    public ArmorUpgradeRecipe(int tier, List<Ingredient> pedestalItems) {
        this.tier = tier;
        this.pedestalItems = pedestalItems;
    }

    public boolean isMatch(List<ItemStack> pedestalItems, ItemStack reagent, EnchantingApparatusTile tile, Player player) {
        IPerkHolder<ItemStack> holder = PerkUtil.getPerkHolder(reagent);
        // Each pedestal item serves one ingredient.
        List<ItemStack> unused = new ArrayList<>(pedestalItems);
        return holder != null && holder.getTier() == tier - 1
                && this.pedestalItems.stream().allMatch(ingredient -> unused.stream().filter(ingredient).findFirst().map(unused::remove).orElse(false));
    }

    public ItemStack getResult(List<ItemStack> pedestalItems, ItemStack reagent, EnchantingApparatusTile tile) {
        ItemStack result = reagent.m_41777_();
        if (PerkUtil.getPerkHolder(result) instanceof ArmorPerkHolder holder) {
            holder.setTier(tier);
        }
        return result;
    }
}
