// Stand-in for Ars Elemental's elemental armor recipe: its result carries over the catalyst's
// threads and tier.
package alexthw.ars_elemental.recipe;

import com.hollingsworth.arsnouveau.common.block.tile.EnchantingApparatusTile;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class ElementalArmorRecipe {
    public int tier;

    public ElementalArmorRecipe(int tier) {
        this.tier = tier;
    }

    public ItemStack getResult(List<ItemStack> pedestalItems, ItemStack catalyst, EnchantingApparatusTile tile) {
        return catalyst.m_41777_();
    }
}
