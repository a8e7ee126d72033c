// Stand-in for Ars Nouveau's own armor: an armor item that holds threads by itself.
package com.hollingsworth.arsnouveau.common.armor;

import com.hollingsworth.arsnouveau.api.perk.IPerkProvider;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;

public class MagicArmor extends ArmorItem implements IPerkProvider {
    public MagicArmor(EquipmentSlot slot) {
        super(() -> "arcanist", slot);
    }
}
