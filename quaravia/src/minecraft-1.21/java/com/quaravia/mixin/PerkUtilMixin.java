package com.quaravia.mixin;

import com.quaravia.DefaultThreadsConfig;
import com.quaravia.ItemStackNbt;
import com.quaravia.OverrideArmorPerkHolder;
import com.quaravia.PerkSystemOverride;
import com.hollingsworth.arsnouveau.api.perk.IPerk;
import com.hollingsworth.arsnouveau.api.perk.PerkInstance;
import com.hollingsworth.arsnouveau.api.perk.PerkSlot;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PerkUtil.class, remap = false)
public class PerkUtilMixin {

    /**
     * Returning without a value lets the original getPerksFromItem run; setting one replaces its
     * result.
     */
    @Inject(method = "getPerksFromItem", at = @At("HEAD"), cancellable = true, remap = false)
    private static void overrideGetPerksFromItem(ItemStack stack, CallbackInfoReturnable<List<PerkInstance>> cir) {
        // Only non-empty armor is considered; everything else keeps the original behaviour.
        if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem)) return;

        var key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String itemId = key.toString();

        // Skip AN vanilla items (original code handles those)
        if (itemId.startsWith("ars_nouveau:")) return;

        // Only handle explicitly configured items (or NBT-tagged items)
        if (!DefaultThreadsConfig.isConfiguredOrHasSlots(itemId, stack)) return;

        // Non-AN armor should only be affected if we have overridden slots (from config or NBT)
        List<PerkSlot> slots = PerkSystemOverride.getOverriddenPerkSlots(stack);
        // An empty override list falls back to the original lookup rather than reporting no perks.
        if (slots.isEmpty()) return;

        // Overridden slots present — provide perk instances from the override holder
        var holder = new OverrideArmorPerkHolder(stack);
        cir.setReturnValue(holder.getPerkInstances(stack));
    }

    /**
     * Unlike getPerksFromItem, this does not skip "ars_nouveau:" ids, so configured items in that
     * namespace also get the override holder or null.
     */
    @Inject(method = "getPerkHolder", at = @At("HEAD"), cancellable = true, remap = false)
    private static void blockUnconfiguredArmor(ItemStack stack, CallbackInfoReturnable<ArmorPerkHolder> cir) {
        if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem)) return;

        var key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String itemId = key.toString();

        // Only handle configured items or items with perk slot data
        if (!DefaultThreadsConfig.isConfiguredOrHasSlots(itemId, stack)) return;

        // Validate that the item has overridden slots (config or NBT)
        List<PerkSlot> slots = PerkSystemOverride.getOverriddenPerkSlots(stack);
        // A null holder makes callers treat the armor as having none; AlterationTileMixin then
        // refuses to place it.
        if (slots.isEmpty()) {
            // No valid slots found, report no perk holder
            cir.setReturnValue(null);
        } else {
            // Valid slots found, use the override holder
            cir.setReturnValue(new OverrideArmorPerkHolder(stack));
        }
    }

    /**
     * Raises the perk count to the highest value found on worn, configured
     * armor from outside Ars Nouveau.
     */
    @Inject(method = "countForPerk", at = @At("RETURN"), cancellable = true, remap = false)
    private static void countForPerkFallback(IPerk perk, LivingEntity living, CallbackInfoReturnable<Integer> cir) {
        // Runs after the original count and can only raise it, never lower it. For example, an
        // original count of 1 with worn configured boots at 3 returns 3.
        int originalValue = cir.getReturnValue();
        int fallbackValue = originalValue;

        // Takes the maximum over worn pieces, not a sum, so two pieces at 2 still give 2.
        for (ItemStack armor : living.getArmorSlots()) {
            if (armor.isEmpty() || !(armor.getItem() instanceof ArmorItem)) continue;

            var key = BuiltInRegistries.ITEM.getKey(armor.getItem());
            String itemId = key.toString();
            if (itemId.startsWith("ars_nouveau:")) continue;
            if (!DefaultThreadsConfig.isConfiguredOrHasSlots(itemId, armor)) continue;

            int armorValue = getPerkValueFromCustomArmor(armor, perk);
            if (armorValue > fallbackValue) {
                fallbackValue = armorValue;
            }
        }

        if (fallbackValue > originalValue) {
            cir.setReturnValue(fallbackValue);
        }
    }

    /**
     * Returns 0 when the perk appears neither in the component nor in PerkData.
     */
    private static int getPerkValueFromCustomArmor(ItemStack armor, IPerk targetPerk) {
        int maxValue = 0;

        // Check the current item perk holder for all instances of this perk.
        // Take the maximum tier across all instances rather than returning the first found.
        var holder = armor.get(DataComponentRegistry.ARMOR_PERKS);
        if (holder != null) {
            List<PerkInstance> instances = holder.getPerkInstances(armor);
            for (PerkInstance instance : instances) {
                if (instance.getPerk() == targetPerk) {
                    maxValue = Math.max(maxValue, instance.getSlot().value());
                }
            }
        }

        // Read NBT-overridden PerkData directly; an overridden slot's value
        // replaces the tier stored in the entry.
        CompoundTag tag = ItemStackNbt.getTag(armor);
        // NBT type 9 is a list and 10 a compound, so only a list of compounds is read.
        if (tag != null && tag.contains("PerkData", 9)) {
            ListTag perkData = tag.getList("PerkData", 10);
            List<PerkSlot> slots = PerkSystemOverride.getOverriddenPerkSlots(armor);
            String targetId = targetPerk.getRegistryName().toString();

            for (int i = 0; i < perkData.size(); i++) {
                CompoundTag slotTag = perkData.getCompound(i);
                // Type 8 is a string; entries without a string "Perk" are ignored.
                if (slotTag.contains("Perk", 8) && targetId.equals(slotTag.getString("Perk"))) {
                    int slotValue = slotTag.getInt("Tier");
                    // Override slots are matched to PerkData entries by index. For example, an
                    // entry at index 0 with Tier 1 and an override slot of value 3 counts as 3.
                    // Entries past the end of the slot list keep their stored Tier.
                    if (i < slots.size()) {
                        slotValue = slots.get(i).value();
                    }
                    maxValue = Math.max(maxValue, slotValue);
                }
            }

            return maxValue;
        }

        // If no NBT override, return the max value from the item's perk holder only.
        return maxValue;
    }
}
