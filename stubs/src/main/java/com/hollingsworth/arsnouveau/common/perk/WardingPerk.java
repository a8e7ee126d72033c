// Stand-in for an Ars Nouveau thread that gives an attribute: armor, one point per slot value.
package com.hollingsworth.arsnouveau.common.perk;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.hollingsworth.arsnouveau.api.perk.IPerk;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class WardingPerk implements IPerk {
    public static final WardingPerk INSTANCE = new WardingPerk();
    /**
     * This is a new Attribute object of the stub, not Minecraft's registered armor attribute, so
     * it is equal only to itself.
     */
    public static final Attribute ARMOR = new Attribute("attribute.name.generic.armor");

    public ResourceLocation getRegistryName() {
        return new ResourceLocation("ars_nouveau", "thread_warding");
    }

    public Multimap<Attribute, AttributeModifier> getModifiers(EquipmentSlot slot, ItemStack stack, int slotValue) {
        UUID id = UUID.nameUUIDFromBytes(("warding:" + slot.m_20751_()).getBytes());
        return ImmutableMultimap.of(ARMOR, new AttributeModifier(id, "warding", slotValue, AttributeModifier.Operation.ADDITION));
    }
}
