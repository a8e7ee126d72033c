package com.quaravia.mixin;

import com.quaravia.DefaultThreadsConfig;
import com.quaravia.UniversalArmorPerkProvider;
import com.hollingsworth.arsnouveau.api.perk.IPerkHolder;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Main mixin that prevents Ars Nouveau from recognizing unconfigured third-party armor
 */
@Mixin(value = PerkUtil.class, remap = false)
public class PerkUtilMixin {

    /**
     * Setting a return value here replaces the original getPerkHolder result.
     */
    @Inject(method = "getPerkHolder", at = @At("HEAD"), cancellable = true, remap = false)
    private static void blockUnconfiguredArmor(ItemStack item, CallbackInfoReturnable<IPerkHolder<ItemStack>> cir) {
        // Empty and non-armor stacks always fall through to the original method.
        if (item.m_41619_() || !(item.m_41720_() instanceof ArmorItem)) {
            return; // Let vanilla handle non-armor
        }

        String itemId = ForgeRegistries.ITEMS.getKey(item.m_41720_()).toString();

        if (!DefaultThreadsConfig.isConfiguredOrHasSlots(itemId, item)) {
            // For non-Ars items that aren't in our config, we block Ars Nouveau recognition
            if (!itemId.startsWith("ars_") && !itemId.startsWith("ars:")) {
                // A null holder hides unconfigured non-Ars armor from every Ars feature.
                cir.setReturnValue(null); // No perk holder = no Ars features
                return;
            }
            // Unconfigured Ars items keep the default behavior
            return;
        }

        // Configured armor uses our perk holder
        IPerkHolder<ItemStack> holder = UniversalArmorPerkProvider.createArmorPerkHolder(item);
        // Configured armor, Ars items included, always gets this holder instead of the original.
        cir.setReturnValue(holder);
    }

}
