// Stand-in for Ars Nouveau's IPerk: a thread's effect, with the attribute modifiers it gives at a slot's value.
package com.hollingsworth.arsnouveau.api.perk;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public interface IPerk {
    ResourceLocation getRegistryName();

    default Multimap<Attribute, AttributeModifier> getModifiers(EquipmentSlot slot, ItemStack stack, int slotValue) {
        return ImmutableMultimap.of();
    }
}
