/*
 * Reads and edits the thread stored in each slot of an armor stack's "PerkData" list, with slots
 * addressed by index. Removal also clears the matching Ars Nouveau entries under "an_stack_perks"
 * and the top-level "perks"/"tier". Applying writes only "PerkData". syncWithArsNouveau copies in
 * the other direction, from Ars Nouveau's list into "PerkData".
 */
package com.quaravia;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "quaravia")
public class ThreadApplicationHandler {

    public static void applyThread(ItemStack armor, String threadId, int slotIndex) {
        CompoundTag nbt = armor.m_41784_();
        ListTag perkData = nbt.m_128437_("PerkData", 10);

        // Only an existing slot is updated; an index at or past the end does nothing. "perks" and
        // "an_stack_perks" are left unchanged.
        if (perkData.size() > slotIndex) {
            CompoundTag slotTag = perkData.m_128728_(slotIndex);
            slotTag.m_128359_("Perk", threadId);
            // Wall-clock milliseconds since the epoch.
            slotTag.m_128356_("AppliedTime", System.currentTimeMillis());

            perkData.set(slotIndex, slotTag);
            nbt.m_128365_("PerkData", perkData);
        }
    }

    public static void removeThread(ItemStack armor, int slotIndex) {
        CompoundTag nbt = armor.m_41783_();
        if (nbt != null) {
            // The flag is set even when the index is out of range or there is no "PerkData".
            nbt.m_128379_("ArsThreadManualClear", true);

            ListTag perkData = nbt.m_128437_("PerkData", 10);

            if (perkData.size() > slotIndex) {
                CompoundTag slotTag = perkData.m_128728_(slotIndex);
                slotTag.m_128473_("Perk");
                slotTag.m_128473_("perk");
                slotTag.m_128473_("AppliedTime");

                slotTag.m_128473_("ThreadType");
                slotTag.m_128473_("Name");
                slotTag.m_128473_("PerkLevel");
                slotTag.m_128473_("ThreadLevel");
                slotTag.m_128473_("level");

                String slotId = slotTag.m_128461_("Slot");
                int tier = slotTag.m_128451_("Tier");

                // The fresh compound keeps only Slot and Tier, so any key not removed above is
                // dropped as well.
                CompoundTag cleanSlotTag = new CompoundTag();
                cleanSlotTag.m_128359_("Slot", slotId);
                cleanSlotTag.m_128405_("Tier", tier);

                perkData.set(slotIndex, cleanSlotTag);
                nbt.m_128365_("PerkData", perkData);
            }

            if (nbt.m_128425_("an_stack_perks", 10)) {
                CompoundTag stackPerks = nbt.m_128469_("an_stack_perks");
                if (stackPerks.m_128425_("perks", 9)) {
                    ListTag arsPerks = stackPerks.m_128437_("perks", 10);

                    if (arsPerks.size() > slotIndex) {
                        CompoundTag arsPerk = arsPerks.m_128728_(slotIndex);

                        arsPerk.m_128473_("perk");
                        arsPerk.m_128473_("level");

                        String slot = arsPerk.m_128461_("slot");

                        // The Ars Nouveau entry keeps only its "slot" key and stays in place, so
                        // indexes still line up with "PerkData".
                        CompoundTag cleanArsPerk = new CompoundTag();
                        cleanArsPerk.m_128359_("slot", slot);
                        arsPerks.set(slotIndex, cleanArsPerk);
                        stackPerks.m_128365_("perks", arsPerks);
                        nbt.m_128365_("an_stack_perks", stackPerks);
                    }
                }
            }

            if (nbt.m_128425_("perks", 9)) {
                ListTag perks = nbt.m_128437_("perks", 10);

                if (slotIndex >= 0 && slotIndex < perks.size()) {
                    // Unlike the two lists above, this entry is removed, so later "perks" entries
                    // shift down one index.
                    perks.remove(slotIndex);

                    if (perks.isEmpty()) {
                        nbt.m_128473_("perks");
                    } else {
                        nbt.m_128365_("perks", perks);
                    }

                    // Example: removing one of three perks leaves two and sets tier 1. Removing
                    // the last one deletes "perks" and sets tier 0.
                    nbt.m_128405_("tier", Math.max(0, perks.size() - 1));
                }
            }
        }
    }

    /**
     * Empties every slot but keeps the slot entries with their Slot and Tier. Deleting "perks" and
     * "tier" lets QuaraViaArmorPerkHolder convert again, but no entry holds "Perk" any more, so it
     * writes nothing.
     */
    public static void removeAllThreads(ItemStack armor) {
        CompoundTag nbt = armor.m_41783_();

        if (nbt != null) {
            nbt.m_128379_("ArsThreadManualClear", true);

            if (nbt.m_128425_("PerkData", 9)) {
                ListTag perkData = nbt.m_128437_("PerkData", 10);

                for (int i = 0; i < perkData.size(); i++) {
                    CompoundTag slotTag = perkData.m_128728_(i);

                    String slotId = slotTag.m_128461_("Slot");
                    int tier = slotTag.m_128451_("Tier");

                    CompoundTag cleanSlot = new CompoundTag();
                    cleanSlot.m_128359_("Slot", slotId);
                    cleanSlot.m_128405_("Tier", tier);

                    perkData.set(i, cleanSlot);
                }

                nbt.m_128365_("PerkData", perkData);
            }

            if (nbt.m_128425_("an_stack_perks", 10)) {
                CompoundTag stackPerks = nbt.m_128469_("an_stack_perks");
                if (stackPerks.m_128425_("perks", 9)) {
                    ListTag arsPerks = stackPerks.m_128437_("perks", 10);

                    for (int i = 0; i < arsPerks.size(); i++) {
                        CompoundTag arsPerk = arsPerks.m_128728_(i);

                        String slot = arsPerk.m_128461_("slot");
                        CompoundTag cleanArsPerk = new CompoundTag();
                        cleanArsPerk.m_128359_("slot", slot);

                        arsPerks.set(i, cleanArsPerk);
                    }

                    stackPerks.m_128365_("perks", arsPerks);
                    nbt.m_128365_("an_stack_perks", stackPerks);
                }
            }

            nbt.m_128473_("perks");
            nbt.m_128473_("tier");

        }
    }

    public static boolean hasThread(ItemStack armor, int slotIndex) {
        // Returns false when m_41782_ is false or the index is past the end. It is true only when
        // the slot's "Perk" passes the check with 8.
        if (!armor.m_41782_()) return false;

        CompoundTag nbt = armor.m_41783_();
        ListTag perkData = nbt.m_128437_("PerkData", 10);

        if (perkData.size() <= slotIndex) return false;

        CompoundTag slotTag = perkData.m_128728_(slotIndex);
        return slotTag.m_128425_("Perk", 8);
    }

    public static String getThread(ItemStack armor, int slotIndex) {
        // Gives null in the same cases where hasThread gives false.
        if (!armor.m_41782_()) return null;

        CompoundTag nbt = armor.m_41783_();
        ListTag perkData = nbt.m_128437_("PerkData", 10);

        if (perkData.size() <= slotIndex) return null;

        CompoundTag slotTag = perkData.m_128728_(slotIndex);
        return slotTag.m_128425_("Perk", 8) ?
                slotTag.m_128461_("Perk") : null;
    }

    // Mirrors the perks stored by Ars Nouveau into this mod's "PerkData" slots.
    public static void syncWithArsNouveau(ItemStack armor) {
        CompoundTag nbt = armor.m_41783_();
        if (nbt == null) return;

        if (nbt.m_128425_("an_stack_perks", 10)) {
            CompoundTag stackPerks = nbt.m_128469_("an_stack_perks");

            if (stackPerks.m_128425_("perks", 9)) {
                ListTag arsPerks = stackPerks.m_128437_("perks", 10);
                ListTag perkData = nbt.m_128437_("PerkData", 10);

                // Only the first min(n, m) indexes are compared. With 3 Ars Nouveau entries and 2
                // slots, indexes 0 and 1 are synced and the third entry is ignored.
                for (int i = 0; i < Math.min(arsPerks.size(), perkData.size()); i++) {
                    CompoundTag arsPerk = arsPerks.m_128728_(i);
                    CompoundTag ourSlot = perkData.m_128728_(i);

                    if (arsPerk.m_128425_("perk", 8)) {
                        String threadId = arsPerk.m_128461_("perk");

                        // AppliedTime is refreshed only when the perk id changes, so repeated
                        // syncs keep the first time.
                        if (!ourSlot.m_128441_("Perk") || !ourSlot.m_128461_("Perk").equals(threadId)) {
                            ourSlot.m_128359_("Perk", threadId);
                            ourSlot.m_128356_("AppliedTime", System.currentTimeMillis());
                            perkData.set(i, ourSlot);
                        }
                    } else {
                        // An Ars Nouveau entry without "perk" reduces our slot to Slot and Tier
                        // alone.
                        if (ourSlot.m_128441_("Perk")) {
                            ourSlot.m_128473_("Perk");
                            ourSlot.m_128473_("perk");
                            ourSlot.m_128473_("AppliedTime");
                            ourSlot.m_128473_("ThreadType");
                            ourSlot.m_128473_("Name");
                            ourSlot.m_128473_("PerkLevel");
                            ourSlot.m_128473_("ThreadLevel");
                            ourSlot.m_128473_("level");

                            String slotId = ourSlot.m_128461_("Slot");
                            int tier = ourSlot.m_128451_("Tier");

                            CompoundTag cleanSlot = new CompoundTag();
                            cleanSlot.m_128359_("Slot", slotId);
                            cleanSlot.m_128405_("Tier", tier);

                            perkData.set(i, cleanSlot);
                        }
                    }
                }

                // The list is written back even when nothing changed.
                nbt.m_128365_("PerkData", perkData);
            }
        }
    }

}
