/*
 * Refuses to put armor on the alteration table when it has no perk holder or no perk slots for its
 * current tier, by cancelling setArmorStack before its body runs. Stacks that are not armor pass
 * through unchanged.
 */
package com.quaravia.mixin;

import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.block.tile.AlterationTile;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AlterationTile.class, remap = false)
public class AlterationTileMixin {
    /**
     * HEAD injection with cancellable lets ci.cancel() skip all of setArmorStack, so the stack is
     * never stored.
     */
    @Inject(method = "setArmorStack", at = @At("HEAD"), cancellable = true, remap = false)
    private void blockZeroSlotArmor(ItemStack stack, Player player, CallbackInfo ci) {
        if (!(stack.getItem() instanceof ArmorItem)) return;

        // Armor without a perk holder or without slots cannot be placed
        ArmorPerkHolder holder = PerkUtil.getPerkHolder(stack);
        // Null can come from PerkUtilMixin when configured armor has no overridden slots.
        if (holder == null) {
            ci.cancel();
            return;
        }

        // An empty list means the current tier offers nothing to alter.
        var slots = holder.getSlotsForTier(stack);
        if (slots.isEmpty()) {
            ci.cancel();
        }
    }
}
