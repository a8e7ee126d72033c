// Stand-in for Minecraft 1.19.2's player Inventory: 36 item slots (slot 0 is the main hand) and
// 4 armor slots, feet first.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    // items
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    // armor
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    public ItemStack offhand = ItemStack.f_41583_;

    // add: into the first empty slot
    public boolean m_36054_(ItemStack stack) {
        int free = f_35974_.indexOf(ItemStack.f_41583_);
        if (free < 0) {
            return false;
        }
        f_35974_.set(free, stack);
        return true;
    }
}
