// Stand-in for Ars Nouveau's PerkUtil: perk holders of stacks and the perks a living entity wears.
// Left alone, Ars Nouveau gives every armor piece a holder with one to three slots of value 1.
package com.hollingsworth.arsnouveau.api.util;

import com.hollingsworth.arsnouveau.api.perk.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.api.perk.IPerk;
import com.hollingsworth.arsnouveau.api.perk.IPerkHolder;
import com.hollingsworth.arsnouveau.api.perk.PerkInstance;
import com.hollingsworth.arsnouveau.api.perk.PerkSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class PerkUtil {
    private static final List<List<PerkSlot>> ARMOR_SLOTS = IntStream.rangeClosed(1, 3)
            .mapToObj(tier -> IntStream.rangeClosed(1, tier)
                    .mapToObj(n -> new PerkSlot(new ResourceLocation("ars_nouveau", "slot_" + n), 1)).toList())
            .toList();

    public static IPerkHolder<ItemStack> getPerkHolder(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorItem ? new ArmorPerkHolder(stack, ARMOR_SLOTS) : null;
    }

    public static List<PerkInstance> getPerksFromItem(ItemStack stack) {
        IPerkHolder<ItemStack> holder = getPerkHolder(stack);
        return holder == null ? List.of() : holder.getPerkInstances();
    }

    public static List<PerkInstance> getPerksFromLiving(LivingEntity entity) {
        List<PerkInstance> perks = new ArrayList<>();
        entity.m_6168_().forEach(stack -> perks.addAll(getPerksFromItem(stack)));
        return perks;
    }

    public static int countForPerk(IPerk perk, LivingEntity entity) {
        return (int) getPerksFromLiving(entity).stream().filter(instance -> instance.getPerk() == perk).count();
    }
}
