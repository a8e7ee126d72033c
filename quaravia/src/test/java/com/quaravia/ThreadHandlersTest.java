/*
 * Wears armor carrying a thread and checks the attribute modifiers and repairs the mod's handlers
 * apply. wearWithThread runs its steps in a fixed order: give, set slots, place on the table,
 * insert the thread, take back, wear. That order matters because the thread is inserted while the
 * stack sits on the table.
 */
package com.quaravia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.Main;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

// Worn threads at work, through ThreadAttributeHandler and ThreadRepairHandler.
class ThreadHandlersTest {
    private static void wearWithThread(Main server, String armor, String slotCommand, String thread) {
        server.run("give " + armor);
        server.run(slotCommand);
        server.run("table");
        server.run("thread " + thread);
        server.run("take");
        server.run("wear");
    }

    @Test
    void wornThreadsAddNamedModifiersForTheirOwnSlot() throws Exception {
        Main server = TestServer.fresh();
        // The name-based UUID comes from the prefix, perk id, slot name and modifier name, so it
        // is the same on every run. It also differs from WardingPerk's own "warding:chest" id.
        UUID id = UUID.nameUUIDFromBytes("quaravia:ars_nouveau:thread_warding:chest:warding".getBytes());
        wearWithThread(server, "minecraft:diamond_chestplate", "/threadmodify init Steve", "ars_nouveau:thread_warding");
        // With init the chest slot is tier 2 and the armor modifier is 2.0. After setting slot 1
        // to tier 1 it becomes 1.0, so the amount follows the slot's tier.
        assertEquals(List.of("minecraft:diamond_chestplate chest: attribute.name.generic.armor quaravia_warding 2.0 ADDITION " + id),
                server.run("attributes"));
        wearWithThread(server, "minecraft:diamond_chestplate", "/threadmodify Steve 1 1", "ars_nouveau:thread_warding");
        assertEquals(List.of("minecraft:diamond_chestplate chest: attribute.name.generic.armor quaravia_warding 1.0 ADDITION " + id),
                server.run("attributes"));
        wearWithThread(server, "ars_nouveau:arcanist_robes", "show", "ars_nouveau:thread_warding");
        // Ars Nouveau's own robes get no modifier from this handler.
        assertEquals(List.of(), server.run("attributes"));
    }

    @Test
    void repairingThreadMendsWornArmorEvery200Ticks() throws Exception {
        Main server = TestServer.fresh();
        server.run("give minecraft:diamond_boots");
        server.run("damage 5");
        ItemStack boots = server.hand();
        server.run("wear");
        // Game time is pinned to 0 so the 200-tick repair interval lines up with the tick counts
        // below.
        server.level.gameTime = 0;
        server.run("tick 200");
        // Without a repairing thread worn, 200 ticks leave the boots at 5 damage.
        assertEquals(5, boots.getDamage());

        wearWithThread(server, "minecraft:diamond_helmet", "damage 10", "ars_nouveau:thread_repairing");
        // Index 3 of the armor list is the head slot in vanilla's feet-to-head order.
        ItemStack helmet = server.player.m_150109_().f_35975_.get(3);
        server.run("tick 199");
        assertEquals(List.of(10, 5), List.of(helmet.getDamage(), boots.getDamage()));
        server.run("tick 1");
        // The 200th tick mends one point on the helmet and also on the unthreaded boots, so one
        // worn repairing thread serves every damaged worn piece.
        assertEquals(List.of(9, 4), List.of(helmet.getDamage(), boots.getDamage()));
    }
}
