/*
 * Ars Nouveau perk holder that takes its tier and slot list from PerkSystemOverride instead of the
 * slotsForTier passed in, falling back to the base class if that throws. Before the base
 * constructor runs, the stack's "PerkData" perks are copied into top-level "perks" and "tier"
 * entries.
 */
package com.quaravia;

import com.hollingsworth.arsnouveau.api.perk.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.api.perk.PerkSlot;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class QuaraViaArmorPerkHolder extends ArmorPerkHolder {
    private final ItemStack itemStack;

    public QuaraViaArmorPerkHolder(ItemStack stack, List<List<PerkSlot>> slotsForTier) {
        // Java allows only static calls in the super(...) arguments, which is why the conversion
        // runs through a static helper before the base class sees the stack.
        super(convertedStack(stack), slotsForTier);
        this.itemStack = stack;
    }

    private static ItemStack convertedStack(ItemStack stack) {
        convertPerkDataFormat(stack);
        return stack;
    }

    // Copies applied perks from the "PerkData" list into the "perks"/"tier" layout Ars Nouveau reads.
    private static void convertPerkDataFormat(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();

        // Runs only when "PerkData" is present and m_128441_("perks") is false, so an existing
        // "perks" entry is never overwritten.
        if (tag != null && tag.m_128425_("PerkData", 9) && !tag.m_128441_("perks")) {
            ListTag perkDataList = tag.m_128437_("PerkData", 10);
            ListTag perksTag = new ListTag();
            int validPerkCount = 0;

            for (int i = 0; i < perkDataList.size(); i++) {
                CompoundTag slotTag = perkDataList.m_128728_(i);

                if (slotTag.m_128425_("Perk", 8)) {
                    String perkId = slotTag.m_128461_("Perk");

                    CompoundTag perkTag = new CompoundTag();
                    perkTag.m_128359_("perk", perkId);
                    perkTag.m_128365_("data", new CompoundTag());

                    perksTag.add(perkTag);
                    validPerkCount++;
                }
            }

            if (validPerkCount > 0) {
                tag.m_128365_("perks", perksTag);
                // Example: three entries holding "Perk" give tier 2.
                tag.m_128405_("tier", Math.max(0, validPerkCount - 1));
            }
        }
    }

    @Override
    public int getTier() {
        try {
            List<PerkSlot> slots = PerkSystemOverride.getOverriddenPerkSlots(itemStack);
            // A seeded stack has one slot, giving tier 0. The call may write "PerkData" to the
            // stack.
            return Math.max(0, slots.size() - 1);
        } catch (Exception e) {

            return super.getTier();
        }
    }

    @Override
    public List<PerkSlot> getSlotsForTier() {

        try {
            // The result is a new list built on each call.
            return PerkSystemOverride.getOverriddenPerkSlots(itemStack);
        } catch (Exception e) {
            return super.getSlotsForTier();
        }
    }

}
