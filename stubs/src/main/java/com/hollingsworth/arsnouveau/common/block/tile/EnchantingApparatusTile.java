// Stand-in for Ars Nouveau's enchanting apparatus block entity.
package com.hollingsworth.arsnouveau.common.block.tile;

public class EnchantingApparatusTile {
}
