/*
 * Edits the thread slot list stored under "PerkData" on the armor that a target player holds in
 * the main hand, through an op-only command with two branches. The "init" branch replaces the list
 * with tiers from DefaultThreadsConfig, while the slot/level branch pads, retiers or removes
 * single entries. Each entry is a compound holding a "Slot" id "quaravia:slot_N", where N is its
 * 1-based list position, and a "Tier". The "ArsThreadManualClear" flag is removed whenever slots
 * are written, and set to true when the last slot is removed. Failures send a translatable error
 * and return 0, and success returns 1.
 */
package com.quaravia;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Command to modify perk thread tiers on held armor/equipment.
 * Usage: /threadmodify <player> <slotnumber> <level>
 * - level 0 to remove the slot
 * - level 1-10 to set the tier level
 */
public class ThreadModifyCommand {
    /**
     * The literal "init" and the target argument are sibling branches. The "slotNumber" argument
     * is at least 1, so slotNumber - 1 is never negative, and "level" is limited to 0..10.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("threadmodify")
                .requires(source -> source.m_6761_(2)) // Require OP level 2
                .then(Commands.m_82127_("init")
                    .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(ThreadModifyCommand::initializeDefaults)
                    )
                )
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("slotNumber", IntegerArgumentType.integer(1))
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 10))
                            .executes(ThreadModifyCommand::modifyThread)
                        )
                    )
                )
        );
    }
    
    /**
     * Builds a new list for the whole item, so any tiers or perks already stored in PerkData are
     * discarded. For example, defaults [3, 1] produce slot_1 at tier 3 and slot_2 at tier 1.
     */
    private static int initializeDefaults(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer target = EntityArgument.m_91474_(context, "target");
            ItemStack heldItem = target.m_21120_(InteractionHand.MAIN_HAND);
            
            if (heldItem.m_41619_()) {
                context.getSource().m_81352_(Component.m_237115_("commands.quaravia.threadmodify.error.not_holding"));
                return 0;
            }
            
            // Check if it's armor
            if (!(heldItem.m_41720_() instanceof ArmorItem)) {
                context.getSource().m_81352_(Component.m_237115_("commands.quaravia.threadmodify.error.must_hold_armor"));
                return 0;
            }
            
            // Get default config for this item
            List<Integer> defaultTiers = DefaultThreadsConfig.getDefaultTiers(
                ForgeRegistries.ITEMS.getKey(heldItem.m_41720_()).toString()
            );
            
            // An item with no configured default tiers leaves its tag unchanged.
            if (defaultTiers.isEmpty()) {
                context.getSource().m_81352_(Component.m_237115_("commands.quaravia.threadmodify.error.no_default_slots"));
                return 0;
            }
            
            // Initialize the item with default tiers
            CompoundTag tag = heldItem.m_41784_();
            ListTag perkData = new ListTag();
            
            for (int i = 0; i < defaultTiers.size(); i++) {
                CompoundTag slotTag = new CompoundTag();
                // The ids start at 1, which matches the "quaravia:slot_N" ids built by
                // UniversalArmorPerkProvider.
                slotTag.m_128359_("Slot", "quaravia:slot_" + (i + 1));
                slotTag.m_128405_("Tier", defaultTiers.get(i));
                // No "Perk" entry is written
                perkData.add(slotTag);
            }
            
            tag.m_128365_("PerkData", perkData);
            // Removing this flag undoes the marker that modifyThread sets after the last slot is
            // removed.
            tag.m_128473_("ArsThreadManualClear");
            
            context.getSource().m_81354_(
                Component.m_237110_("commands.quaravia.threadmodify.success.initialized", defaultTiers.size()),
                true
            );
            
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("commands.quaravia.threadmodify.error.generic", e.getMessage()));
            return 0;
        }
    }
    
    private static int modifyThread(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer target = EntityArgument.m_91474_(context, "target");
            int slotNumber = IntegerArgumentType.getInteger(context, "slotNumber");
            int level = IntegerArgumentType.getInteger(context, "level");
            
            ItemStack heldItem = target.m_21120_(InteractionHand.MAIN_HAND);
            
            if (heldItem.m_41619_()) {
                context.getSource().m_81352_(Component.m_237115_("commands.quaravia.threadmodify.error.not_holding"));
                return 0;
            }
            
            // Check if it's armor
            if (!(heldItem.m_41720_() instanceof ArmorItem)) {
                context.getSource().m_81352_(Component.m_237115_("commands.quaravia.threadmodify.error.must_hold_armor"));
                return 0;
            }
            
            CompoundTag tag = heldItem.m_41784_();
            ListTag perkData;
            
            // Get existing PerkData or create new
            if (tag.m_128425_("PerkData", 9)) {
                perkData = tag.m_128437_("PerkData", 10);
            } else {
                perkData = new ListTag();
            }
            
            // Pad the list if needed (so we can modify higher slot numbers)
            while (level > 0 && perkData.size() < slotNumber) {
                CompoundTag newSlot = new CompoundTag();
                newSlot.m_128359_("Slot", "quaravia:slot_" + (perkData.size() + 1));
                newSlot.m_128405_("Tier", 1);
                perkData.add(newSlot);
            }
            
            // Handle level 0 = remove slot
            if (level == 0) {
                // For example, a list of 2 slots and slotNumber 3 reaches this error.
                if (slotNumber > perkData.size()) {
                    context.getSource().m_81352_(Component.m_237110_("commands.quaravia.threadmodify.error.slot_missing", slotNumber));
                    return 0;
                }
                
                // Remove the thread from the item if it exists
                ThreadApplicationHandler.removeThread(heldItem, slotNumber - 1);
                
                // Remove the slot, and renumber the later ones to match their new positions
                perkData.remove(slotNumber - 1);
                // For example, removing slot 2 of 3 shifts the old slot_3 to index 1, and it is
                // renamed slot_2.
                for (int i = slotNumber - 1; i < perkData.size(); i++) {
                    perkData.m_128728_(i).m_128359_("Slot", "quaravia:slot_" + (i + 1));
                }
                
                context.getSource().m_81354_(
                    Component.m_237110_("commands.quaravia.threadmodify.success.removed_slot", slotNumber),
                    true
                );
                
                // If we removed all slots, remove the PerkData tag entirely
                if (perkData.isEmpty()) {
                    // The empty list is deleted here, and the guard before the write-back keeps it
                    // from being stored again.
                    tag.m_128473_("PerkData");
                    tag.m_128379_("ArsThreadManualClear", true);
                }
            } else {
                // Set/modify the tier level
                // Remove manual clear flag
                tag.m_128473_("ArsThreadManualClear");
                
                // The padding above guarantees that this index exists when level is above 0.
                CompoundTag slotTag = perkData.m_128728_(slotNumber - 1);
                // Clean out any old perk keys
                slotTag.m_128473_("Perk");
                slotTag.m_128473_("perk");
                slotTag.m_128473_("ThreadType");
                slotTag.m_128473_("Name");
                slotTag.m_128473_("PerkLevel");
                // "Slot" is rewritten even on an existing entry, so its id stays in line with its
                // position.
                slotTag.m_128359_("Slot", "quaravia:slot_" + slotNumber);
                slotTag.m_128405_("Tier", level);
                
                context.getSource().m_81354_(
                    Component.m_237110_("commands.quaravia.threadmodify.success.modified_slot", slotNumber, level),
                    true
                );
            }
            
            // Only set the tag if there are still slots
            if (!perkData.isEmpty()) {
                tag.m_128365_("PerkData", perkData);
            }
            
            // Write the item back to the player's hand
            target.m_21008_(InteractionHand.MAIN_HAND, heldItem);
            
            return 1;
        } catch (Exception e) {
            // This uses the "modify_failed" message instead of the generic one used by init.
            context.getSource().m_81352_(Component.m_237110_("commands.quaravia.threadmodify.error.modify_failed", e.getMessage()));
            return 0;
        }
    }
}
