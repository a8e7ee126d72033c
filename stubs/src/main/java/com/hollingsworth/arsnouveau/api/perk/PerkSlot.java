// Stand-in for Ars Nouveau's PerkSlot: a thread slot's id and its value (the level a thread in it works at).
package com.hollingsworth.arsnouveau.api.perk;

import net.minecraft.resources.ResourceLocation;

public class PerkSlot {
    public final ResourceLocation id;
    public final int value;

    public PerkSlot(ResourceLocation id, int value) {
        this.id = id;
        this.value = value;
    }
}
