/*
 * Raises an armor piece's thread tier by appending perk slots, taking tier to mean slot count
 * minus one. Both public checks read the current slots through PerkSystemOverride, so they agree
 * with what upgradeArmorTier counts.
 */
package com.quaravia;

import com.hollingsworth.arsnouveau.api.perk.PerkSlot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = QuaraVia.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ArmorUpgradeHandler {
    
    public static ItemStack upgradeArmorTier(ItemStack armor, int newTier) {
        if (!(armor.m_41720_() instanceof ArmorItem)) return armor;
        
        List<PerkSlot> currentSlots = PerkSystemOverride.getOverriddenPerkSlots(armor);
        int currentTier = getCurrentTier(currentSlots);
        
        // Equal or lower targets hand back the same stack object untouched, so callers can compare
        // identity to detect a no-op.
        if (newTier <= currentTier) return armor;
        
        String itemId = ForgeRegistries.ITEMS.getKey(armor.m_41720_()).toString();
        List<Integer> defaultLevels = DefaultThreadsConfig.getDefaultTiers(itemId);
        
        List<PerkSlot> newSlots = new ArrayList<>(currentSlots);
        
        // add slots for each tier missing
        int targetSlotCount = newTier + 1;
        // Example: one slot (tier 0) upgraded to tier 2 gives target 3, so two slots are added at
        // indexes 1 and 2. With config [2, 1], they get levels 1 and 1: index 1 reads 1, and index
        // 2 is past the list and falls back to 1.
        int slotsToAdd = targetSlotCount - currentSlots.size();
        
        for (int i = 0; i < slotsToAdd; i++) {
            int slotIndex = currentSlots.size() + i;
            int level = defaultLevels.isEmpty() ? 1 : 
                (slotIndex < defaultLevels.size() ? defaultLevels.get(slotIndex) : 1);
            
            ResourceLocation slotId = new ResourceLocation(QuaraVia.MODID, "slot_" + (slotIndex + 1));
            newSlots.add(new PerkSlot(slotId, level));
        }
        
        // The new slots are saved onto a copy, so the stack passed in is not the one written.
        ItemStack result = armor.m_41777_();
        PerkSystemOverride.savePerkSlotsToNBT(result, newSlots);
        
        return result;
    }
    
    public static int getCurrentTier(ItemStack armor) {
        List<PerkSlot> slots = PerkSystemOverride.getOverriddenPerkSlots(armor);
        return getCurrentTier(slots);
    }
    
    private static int getCurrentTier(List<PerkSlot> slots) {
        // tier = number of slots - 1
        // 1 slot = T0, 2 slots = T1, 3 slots = T2
        return Math.max(0, slots.size() - 1);
    }
    
    public static boolean canUpgradeToTier(ItemStack armor, int targetTier) {
        if (!(armor.m_41720_() instanceof ArmorItem)) return false;
        
        List<PerkSlot> currentSlots = PerkSystemOverride.getOverriddenPerkSlots(armor);
        int currentTier = getCurrentTier(currentSlots);
        
        // can only upgrade one tier at a time, max 2
        return targetTier == currentTier + 1 && targetTier <= 2;
    }
}
