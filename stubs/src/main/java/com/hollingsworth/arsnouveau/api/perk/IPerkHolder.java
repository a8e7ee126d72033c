// Stand-in for Ars Nouveau's IPerkHolder: the thread slots of an item and the perks in them.
package com.hollingsworth.arsnouveau.api.perk;

import java.util.List;

public interface IPerkHolder<T> {
    int getTier();

    List<PerkSlot> getSlotsForTier();

    List<PerkInstance> getPerkInstances();
}
