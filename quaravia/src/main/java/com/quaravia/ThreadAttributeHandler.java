package com.quaravia;

import com.google.common.collect.Multimap;
import com.hollingsworth.arsnouveau.api.perk.IPerk;
import com.hollingsworth.arsnouveau.api.perk.IPerkHolder;
import com.hollingsworth.arsnouveau.api.perk.PerkInstance;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Runs on the Forge bus each time attribute modifiers are gathered for a stack in an equipment
 * slot. It adds extra modifiers for each perk on the armor piece.
 */
@Mod.EventBusSubscriber(modid = "quaravia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ThreadAttributeHandler {
    
    @SubscribeEvent
    public static void onItemAttributeModifier(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        Item item = stack.m_41720_();
        
        // Check if this is an armor item
        if (!(item instanceof ArmorItem)) {
            return;
        }
        
        // Skip modifying attributes for Ars Nouveau armor items
        ResourceLocation itemRegistryName = ForgeRegistries.ITEMS.getKey(item);
        if (itemRegistryName != null) {
            String modId = itemRegistryName.m_135827_();
            // Skips any namespace starting with "ars_" and the exact namespace "ars". Items with
            // no registry key are not skipped.
            if (modId.startsWith("ars_") || modId.equals("ars")) {
                // This is an Ars Nouveau item - skip attribute modification
                return;
            }
        }
        
        ArmorItem armorItem = (ArmorItem) item;
        EquipmentSlot armorSlot = armorItem.m_40402_();
        
        // Only modify if this event is for the armor slot
        if (event.getSlotType() != armorSlot) {
            return;
        }
        
        // Get perk holder for this armor piece
        IPerkHolder<ItemStack> perkHolder = PerkUtil.getPerkHolder(stack);
        if (perkHolder == null) {
            return;
        }
        
        // Get all perk instances (perk + tier level pairs)
        List<PerkInstance> perkInstances = perkHolder.getPerkInstances();
        if (perkInstances.isEmpty()) {
            return;
        }
        
        for (PerkInstance perkInstance : perkInstances) {
            IPerk perk = perkInstance.getPerk();
            // Each perk's modifiers are computed at the value of the slot it sits in, so the same
            // perk gives different amounts in different slots.
            int slotValue = perkInstance.getSlot().value; // The level of the thread
            
            // Get all modifiers from this perk at the given tier
            Multimap<Attribute, AttributeModifier> perkModifiers = perk.getModifiers(armorSlot, stack, slotValue);
            
            for (Map.Entry<Attribute, AttributeModifier> entry : perkModifiers.entries()) {
                Attribute attribute = entry.getKey();
                AttributeModifier modifier = entry.getValue();
                
                // Generate a UUID based on perk ID, slot, and modifier name
                UUID uniqueId = generateUniqueUUID(perk.getRegistryName().toString(), armorSlot,
                        modifier.m_22214_());
                
                // Create a new modifier with the unique UUID
                // Use a consistent name so they're identifiable as our modifiers
                AttributeModifier uniqueModifier = new AttributeModifier(
                    uniqueId,
                    "quaravia_" + modifier.m_22214_(),
                    modifier.m_22218_(),
                    modifier.m_22217_()
                );
                
                // Add the unique modifier to the event
                event.addModifier(attribute, uniqueModifier);
            }
        }
    }

    /**
     * nameUUIDFromBytes gives a name-based UUID, so equal composite strings always map to the same
     * UUID.
     */
    private static UUID generateUniqueUUID(String perkId, EquipmentSlot slot, String modifierName) {
        // The prefix keeps these ids apart from UUIDs built from the same perk and modifier names
        // without it.
        String composite = "quaravia:" + perkId + ":" + slot.m_20751_() + ":" + modifierName;
        return UUID.nameUUIDFromBytes(composite.getBytes());
    }
}
