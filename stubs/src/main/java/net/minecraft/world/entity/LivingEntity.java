// Stand-in for Minecraft 1.19.2's LivingEntity: an entity with hands and armor.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public LivingEntity(Level level) {
        super(level);
    }

    // getArmorSlots
    public abstract Iterable<ItemStack> m_6168_();

    // getItemInHand
    public abstract ItemStack m_21120_(InteractionHand hand);

    // setItemInHand
    public abstract void m_21008_(InteractionHand hand, ItemStack stack);
}
