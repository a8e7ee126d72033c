/*
 * Stops the alteration table from taking an armor stack that has no perk holder, or whose holder
 * returns an empty slot list for its tier. The head injection cancels setArmorStack before any
 * stock code runs, and non-armor stacks are left to the stock method.
 */
package com.quaravia.mixin;

import com.hollingsworth.arsnouveau.api.perk.IPerkHolder;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.block.tile.AlterationTile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AlterationTile.class, remap = false)
public class AlterationTileMixin {

    // Refuses armor that has no perk holder or no perk slots
    @Inject(method = "setArmorStack", at = @At("HEAD"), cancellable = true, remap = false)
    private void blockZeroSlotArmor(ItemStack stack, Player player, CallbackInfo ci) {
        if (!(stack.m_41720_() instanceof ArmorItem)) return;
        IPerkHolder<ItemStack> holder = PerkUtil.getPerkHolder(stack);
        if (holder == null || holder.getSlotsForTier().isEmpty()) {
            // When cancelled at HEAD, none of the stock setArmorStack body runs for this stack.
            ci.cancel();
        }
    }
}
