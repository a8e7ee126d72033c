// Stand-in for Minecraft 1.19.2's EquipmentSlot: armor slots are FEET to HEAD, in the order of the
// inventory's armor list.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;

    // getName
    public String m_20751_() {
        return name().toLowerCase();
    }
}
