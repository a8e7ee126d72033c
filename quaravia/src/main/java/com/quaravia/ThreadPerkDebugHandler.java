/*
 * Reacts to each spell cast by asking the perk utility for the caster's perks, then for the perks
 * of each stack the caster yields that passes the check below.
 */
package com.quaravia;

import com.hollingsworth.arsnouveau.api.event.SpellCastEvent;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ThreadPerkDebugHandler {
    
    /**
     * HIGHEST priority runs this before lower-priority subscribers to the same cast event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSpellCastDebug(SpellCastEvent event) {
        LivingEntity caster = event.getEntity();
        
        // Check what perks we can get from the caster
        PerkUtil.getPerksFromLiving(caster);
        
        // Debug armor perks
        for (ItemStack armorStack : caster.m_6168_()) {
            // Stacks for which this check is true are skipped, so only the remaining stacks reach
            // getPerksFromItem.
            if (!armorStack.m_41619_()) {
                PerkUtil.getPerksFromItem(armorStack);
            }
        }
    }
}
