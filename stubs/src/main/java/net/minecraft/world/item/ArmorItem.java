// Stand-in for Minecraft 1.19.2's ArmorItem: an item worn in one equipment slot.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final EquipmentSlot slot;

    public ArmorItem(ArmorMaterial material, EquipmentSlot slot) {
        this.material = material;
        this.slot = slot;
    }

    // getSlot
    public EquipmentSlot m_40402_() {
        return slot;
    }

    // getMaterial
    public ArmorMaterial m_40401_() {
        return material;
    }
}
