// Stand-in for Minecraft 1.19.2's Enchantment: its description id comes from its registry key.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantment {
    // getDescriptionId
    public String m_44704_() {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(this);
        return "enchantment." + key.m_135827_() + "." + key.getPath();
    }
}
