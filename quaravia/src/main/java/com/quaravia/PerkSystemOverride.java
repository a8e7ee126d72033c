/*
 * Builds the perk slot list for an armor stack. If the stack has a "PerkData" entry, that list is
 * used as is. Otherwise the first configured tier seeds a single slot, which savePerkSlotsToNBT
 * writes back, so later calls take the NBT path. savePerkSlotsToNBT turns PerkSlot objects into
 * Slot/Tier compounds by reflection. getArmorTier maps the slot count to a tier from 1 to 3.
 */
package com.quaravia;

import com.hollingsworth.arsnouveau.api.perk.PerkSlot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "quaravia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PerkSystemOverride {

    public static List<PerkSlot> getOverriddenPerkSlots(ItemStack stack) {
        // Stacks for which m_41619_ is true, or whose m_41720_ is not an ArmorItem, get a fresh,
        // modifiable empty list.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof ArmorItem)) {
            return new ArrayList<>();
        }

        CompoundTag tag = stack.m_41783_();
        List<PerkSlot> slots = new ArrayList<>();

        // Once "PerkData" exists, even empty, it wins and the config is never consulted again for
        // this stack.
        if (tag != null && tag.m_128425_("PerkData", 9)) {
            ListTag perkList = tag.m_128437_("PerkData", 10);

            for (int i = 0; i < perkList.size(); i++) {
                CompoundTag slotTag = perkList.m_128728_(i);
                String slotId = slotTag.m_128461_("Slot");
                int tier = slotTag.m_128451_("Tier");

                // Entries whose "Slot" string makes m_135820_ return null are skipped, so the
                // result can be shorter than the stored list.
                ResourceLocation location = ResourceLocation.m_135820_(slotId);
                if (location != null) {
                    slots.add(new PerkSlot(location, tier));
                }
            }
        } else {
            Item item = stack.m_41720_();
            String itemId = ForgeRegistries.ITEMS.getKey(item).toString();
            List<Integer> defaultLevels = DefaultThreadsConfig.getDefaultTiers(itemId);

            if (!defaultLevels.isEmpty()) {
                // Only one slot is created from the configured list: [2, 1] yields a single slot
                // "quaravia:slot_1" with tier 2.
                int maxSlots = 1;
                for (int i = 0; i < maxSlots; i++) {
                    ResourceLocation slotId = new ResourceLocation("quaravia", "slot_" + (i + 1));
                    slots.add(new PerkSlot(slotId, defaultLevels.get(i)));
                }

                // Reading therefore changes the stack. After this write, later config edits no
                // longer affect it.
                savePerkSlotsToNBT(stack, slots);
            }
        }

        return slots;
    }

    // PerkSlot fields are read reflectively: first by name, then by type as a fallback.
    public static void savePerkSlotsToNBT(ItemStack stack, List<PerkSlot> slots) {
        CompoundTag tag = stack.m_41784_();
        ListTag perkList = new ListTag();

        for (PerkSlot slot : slots) {
            CompoundTag slotTag = new CompoundTag();
            try {
                ResourceLocation slotLoc = null;
                int tierValue = 0;

                try {
                    var f = slot.getClass().getDeclaredField("slot");
                    f.setAccessible(true);
                    slotLoc = (ResourceLocation) f.get(slot);
                } catch (NoSuchFieldException e) {
                    try {
                        // The fallback takes the first declared ResourceLocation field, in
                        // reflection order.
                        for (var f : slot.getClass().getDeclaredFields()) {
                            if (f.getType() == ResourceLocation.class) {
                                f.setAccessible(true);
                                slotLoc = (ResourceLocation) f.get(slot);
                                break;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                try {
                    var f = slot.getClass().getDeclaredField("tier");
                    f.setAccessible(true);
                    // An int field comes back boxed, so the Integer cast works for both int and
                    // Integer.
                    tierValue = (Integer) f.get(slot);
                } catch (NoSuchFieldException e) {
                    try {
                        for (var f : slot.getClass().getDeclaredFields()) {
                            if (f.getType() == int.class || f.getType() == Integer.class) {
                                f.setAccessible(true);
                                tierValue = (Integer) f.get(slot);
                                break;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                // A slot with no readable location is dropped. Reflection errors other than
                // NoSuchFieldException reach the outer catch and drop that slot too.
                if (slotLoc != null) {
                    slotTag.m_128359_("Slot", slotLoc.toString());
                    slotTag.m_128405_("Tier", tierValue);
                    perkList.add(slotTag);
                }
            } catch (Exception ignored) {
            }
        }

        // Replaces the whole "PerkData" list. Any "Perk" or other key on the old entries is lost,
        // because only Slot and Tier are written.
        tag.m_128365_("PerkData", perkList);
    }

    public static int getArmorTier(ItemStack stack) {
        // May seed and write "PerkData" as a side effect.
        List<PerkSlot> slots = getOverriddenPerkSlots(stack);
        int slotCount = slots.size();

        // 0 to 2 slots give tier 1, 3 or 4 give tier 2, and 5 or more give tier 3. A seeded stack
        // has one slot, so it gets tier 1.
        if (slotCount >= 5) {
            return 3;
        } else if (slotCount >= 3) {
            return 2;
        } else {
            return 1;
        }
    }
}
