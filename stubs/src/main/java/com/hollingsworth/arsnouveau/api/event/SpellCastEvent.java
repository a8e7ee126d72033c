// Stand-in for Ars Nouveau's SpellCastEvent: a living entity casts a spell.
package com.hollingsworth.arsnouveau.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class SpellCastEvent extends Event {
    private final LivingEntity entity;

    public SpellCastEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
