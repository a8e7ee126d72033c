// Stand-in for Ars Nouveau's IPerkProvider: marks Ars Nouveau's own thread-holding items.
package com.hollingsworth.arsnouveau.api.perk;

public interface IPerkProvider {
}
