package com.quaravia;

import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.perk.RepairingPerk;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Handles periodic auto-repair for armor with repairing perk threads.
 */
public class ThreadRepairHandler {
    
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles only the START phase, so each tick is processed once rather than twice.
        if (event.phase != TickEvent.Phase.START) return;
        if (event.player.f_19853_.f_46443_) return;
        
        Player player = event.player;
        
        // Check every 200 ticks (10 seconds)
        if (player.f_19853_.m_46467_() % 200 != 0) return;
        
        // Check if player has any repairing perks
        int repairingCount = PerkUtil.countForPerk(RepairingPerk.INSTANCE, player);
        // Nothing is repaired unless at least one repairing perk is counted. The count itself does
        // not scale the repair.
        if (repairingCount <= 0) return;
        
        // Try to repair each damageable armor piece
        for (ItemStack armor : player.m_6168_()) {
            if (!armor.m_41619_() && armor.m_41768_()) {
                // The RepairingPerk.attemptRepair method will handle the actual repair
                RepairingPerk.attemptRepair(armor, player);
            }
        }
    }
}
