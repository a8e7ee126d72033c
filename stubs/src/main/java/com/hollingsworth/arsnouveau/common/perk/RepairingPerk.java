// Stand-in for Ars Nouveau's thread of repairing: mends worn armor a little at a time.
package com.hollingsworth.arsnouveau.common.perk;

import com.hollingsworth.arsnouveau.api.perk.IPerk;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class RepairingPerk implements IPerk {
    public static final RepairingPerk INSTANCE = new RepairingPerk();

    public ResourceLocation getRegistryName() {
        return new ResourceLocation("ars_nouveau", "thread_repairing");
    }

    public static void attemptRepair(ItemStack stack, LivingEntity entity) {
        if (stack.m_41768_()) {
            stack.setDamage(stack.getDamage() - 1);
        }
    }
}
