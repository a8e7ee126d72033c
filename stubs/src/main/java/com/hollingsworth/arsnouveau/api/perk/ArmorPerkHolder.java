// Stand-in for Ars Nouveau's ArmorPerkHolder: keeps an armor stack's tier and perks on the stack
// under "an_stack_perks" ("tier", and "perks" entries with "perk" and "slot"); the slots of the
// tier pair with the stored perks in order.
package com.hollingsworth.arsnouveau.api.perk;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ArmorPerkHolder implements IPerkHolder<ItemStack> {
    private final ItemStack stack;
    private final List<List<PerkSlot>> slotsForTier;

    public ArmorPerkHolder(ItemStack stack, List<List<PerkSlot>> slotsForTier) {
        this.stack = stack;
        this.slotsForTier = slotsForTier;
    }

    private CompoundTag data() {
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128425_("an_stack_perks", 10)) {
            tag.m_128365_("an_stack_perks", new CompoundTag());
        }
        return tag.m_128469_("an_stack_perks");
    }

    public int getTier() {
        return data().m_128451_("tier");
    }

    public void setTier(int tier) {
        data().m_128405_("tier", tier);
    }

    public List<PerkSlot> getSlotsForTier() {
        return slotsForTier.get(Math.min(getTier(), slotsForTier.size() - 1));
    }

    public List<PerkInstance> getPerkInstances() {
        ListTag perks = data().m_128437_("perks", 10);
        List<PerkSlot> slots = getSlotsForTier();
        List<PerkInstance> instances = new ArrayList<>();
        for (int i = 0; i < Math.min(perks.size(), slots.size()); i++) {
            IPerk perk = PerkRegistry.getPerk(ResourceLocation.m_135820_(perks.m_128728_(i).m_128461_("perk")));
            if (perk != null) {
                instances.add(new PerkInstance(slots.get(i), perk));
            }
        }
        return instances;
    }

    // Puts the perk into the first slot of the tier that holds none; false when all are taken.
    public boolean addPerk(IPerk perk) {
        CompoundTag data = data();
        ListTag perks = data.m_128437_("perks", 10);
        List<PerkSlot> slots = getSlotsForTier();
        for (int i = 0; i < slots.size(); i++) {
            if (i == perks.size()) {
                perks.add(new CompoundTag());
            }
            CompoundTag entry = perks.m_128728_(i);
            if (!entry.m_128441_("perk")) {
                entry.m_128359_("perk", perk.getRegistryName().toString());
                entry.m_128359_("slot", slots.get(i).id.toString());
                data.m_128365_("perks", perks);
                return true;
            }
        }
        return false;
    }
}
