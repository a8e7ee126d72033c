// Stand-in for Minecraft 1.19.2's ArmorMaterial: its name picks the armor texture.
package net.minecraft.world.item;

public interface ArmorMaterial {
    // getName
    String m_6082_();
}
