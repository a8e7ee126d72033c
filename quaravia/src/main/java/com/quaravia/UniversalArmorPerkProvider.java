package com.quaravia;

import com.hollingsworth.arsnouveau.api.perk.IPerkHolder;
import com.hollingsworth.arsnouveau.api.perk.PerkSlot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Creates and manages universal perk thread system for all armor.
 */
public class UniversalArmorPerkProvider {

    /**
     * Creates a perk holder for the given ItemStack, allowing it to hold perk threads.
     */
    public static IPerkHolder<ItemStack> createArmorPerkHolder(ItemStack stack) {
        // Index i holds the slots for tier i + 1. Each tier adds one slot and raises the existing
        // slots' values by one. Example: tier 3 gives slot_1=3, slot_2=2, slot_3=1. Only three
        // tiers are defined.
        List<List<PerkSlot>> slotsForTier = new ArrayList<>();

        // TIER 1 (Level 1): 1 slot
        List<PerkSlot> tier1Slots = new ArrayList<>();
        tier1Slots.add(createPerkSlot("quaravia:slot_1", 1));
        slotsForTier.add(tier1Slots);

        // TIER 2 (Level 2): 2 slots
        List<PerkSlot> tier2Slots = new ArrayList<>();
        tier2Slots.add(createPerkSlot("quaravia:slot_1", 2));
        tier2Slots.add(createPerkSlot("quaravia:slot_2", 1));
        slotsForTier.add(tier2Slots);

        // TIER 3 (Level 3): 3 slots
        List<PerkSlot> tier3Slots = new ArrayList<>();
        tier3Slots.add(createPerkSlot("quaravia:slot_1", 3));
        tier3Slots.add(createPerkSlot("quaravia:slot_2", 2));
        tier3Slots.add(createPerkSlot("quaravia:slot_3", 1));
        slotsForTier.add(tier3Slots);

        // Use custom perk holder instead of Ars's ArmorPerkHolder
        return new QuaraViaArmorPerkHolder(stack, slotsForTier);
    }
    
    /**
     * Creates a PerkSlot with proper error handling
     */
    private static PerkSlot createPerkSlot(String slotId, int value) {
        // Any failure building the location falls back to "quaravia:default" with the
        // same value, so holder creation never aborts. Several bad ids would all share that
        // fallback id.
        try {
            ResourceLocation location = 
                new ResourceLocation(slotId);
            return new PerkSlot(location, value);
        } catch (Exception e) {
            // Fallback: use a default slot id
            return new PerkSlot(
                new ResourceLocation("quaravia", "default"),
                value
            );
        }
    }
}
