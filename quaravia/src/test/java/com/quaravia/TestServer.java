package com.quaravia;

import java.util.Collections;

import net.minecraft.nbt.ListTag;
import net.minecraft.server.Main;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

// The stand-in server the tests share, started as the README starts it, with Steve's inventory and
// the alteration table emptied for each test.
final class TestServer {
    static Main fresh() throws ReflectiveOperationException {
        Main server = Main.start(QuaraVia.class);
        Inventory inventory = server.player.m_150109_();
        Collections.fill(inventory.f_35974_, ItemStack.f_41583_);
        Collections.fill(inventory.f_35975_, ItemStack.f_41583_);
        server.table.armorStack = ItemStack.f_41583_;
        return server;
    }

    static ListTag perkData(ItemStack stack) {
        return stack.m_41784_().m_128437_("PerkData", 10);
    }
}
