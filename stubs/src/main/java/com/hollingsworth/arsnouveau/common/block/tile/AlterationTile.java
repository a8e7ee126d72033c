// Stand-in for Ars Nouveau's alteration table block entity: takes the armor a player places on it.
package com.hollingsworth.arsnouveau.common.block.tile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AlterationTile {
    public ItemStack armorStack = ItemStack.f_41583_;

    public void setArmorStack(ItemStack stack, Player player) {
        armorStack = stack;
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }
}
