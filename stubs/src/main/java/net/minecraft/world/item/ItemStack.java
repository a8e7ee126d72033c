// Stand-in for Minecraft 1.19.2's ItemStack: an item with its NBT tag and damage.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public class ItemStack {
    // EMPTY
    public static final ItemStack f_41583_ = new ItemStack(null);

    private final Item item;
    private CompoundTag tag;
    private int damage;

    public ItemStack(Item item) {
        this.item = item;
    }

    // getItem
    public Item m_41720_() {
        return item;
    }

    // isEmpty
    public boolean m_41619_() {
        return item == null;
    }

    // hasTag
    public boolean m_41782_() {
        return tag != null;
    }

    // getTag
    public CompoundTag m_41783_() {
        return tag;
    }

    // getOrCreateTag
    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    // copy: the tag is copied deeply
    public ItemStack m_41777_() {
        if (m_41619_()) {
            return this;
        }
        ItemStack copy = new ItemStack(item);
        copy.tag = tag == null ? null : tag.copy();
        copy.damage = damage;
        return copy;
    }

    // isDamaged
    public boolean m_41768_() {
        return damage > 0;
    }

    // hasFoil: enchanted stacks glint
    public boolean m_41790_() {
        return tag != null && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = Math.max(0, damage);
    }
}
