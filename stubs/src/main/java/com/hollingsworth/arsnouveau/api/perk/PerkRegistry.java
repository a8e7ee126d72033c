// Stand-in for Ars Nouveau's perk registry: perks by id.
package com.hollingsworth.arsnouveau.api.perk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class PerkRegistry {
    private static final Map<ResourceLocation, IPerk> PERKS = new HashMap<>();

    public static void registerPerk(IPerk perk) {
        PERKS.put(perk.getRegistryName(), perk);
    }

    public static IPerk getPerk(ResourceLocation id) {
        return PERKS.get(id);
    }
}
