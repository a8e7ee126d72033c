/*
 * Runs /threadmodify through the server's command tree and checks both its replies and the
 * PerkData it leaves on the held stack. The init form copies configured default tiers into slots
 * named quaravia:slot_N. The numeric form sets one slot's tier, padding earlier slots at tier 1,
 * or removes a slot at tier 0 and renumbers the rest.
 */
package com.quaravia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.quaravia.TestServer.perkData;

import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

// /threadmodify through the command tree the server builds.
class ThreadModifyCommandTest {
    @Test
    void initGivesTheConfiguredSlotsOrSaysWhyNot() throws Exception {
        Main server = TestServer.fresh();
        assertEquals(List.of("You are not holding anything"), server.run("/threadmodify init Steve"));
        for (String id : List.of("minecraft:stick", "minecraft:iron_helmet")) {
            server.run("give " + id);
            assertEquals(List.of(id.endsWith("stick") ? "You must hold a piece of armor" : "This armor has no default thread slots configured"),
                    server.run("/threadmodify init Steve"));
            // Neither refusal, for a non-armor item or for armor without defaults, creates a tag
            // on the stack.
            assertNull(server.hand().m_41783_());
        }
        server.run("give minecraft:diamond_helmet");
        assertEquals(List.of("Set 2 default thread slots"), server.run("/threadmodify init Steve"));
        // The diamond defaults [2, 1] become two slots at tiers 2 and 1.
        assertEquals("{PerkData:[{Slot:\"quaravia:slot_1\",Tier:2},{Slot:\"quaravia:slot_2\",Tier:1}]}", server.hand().m_41783_().toString());
    }

    @Test
    void levelsSetPadAndRemoveSlots() throws Exception {
        Main server = TestServer.fresh();
        server.run("give minecraft:diamond_helmet");
        ItemStack helmet = server.hand();
        // Setting slot 3 on a bare helmet creates slots 1 and 2 at tier 1 in front of it.
        assertEquals(List.of("Set thread slot 3 to tier 2"), server.run("/threadmodify Steve 3 2"));
        assertEquals("[{Slot:\"quaravia:slot_1\",Tier:1},{Slot:\"quaravia:slot_2\",Tier:1},{Slot:\"quaravia:slot_3\",Tier:2}]",
                perkData(helmet).toString());
        assertEquals(List.of("Removed thread slot 2"), server.run("/threadmodify Steve 2 0"));
        // Removing slot 2 renames the old slot_3 to slot_2 and keeps its tier 2.
        assertEquals("[{Slot:\"quaravia:slot_1\",Tier:1},{Slot:\"quaravia:slot_2\",Tier:2}]", perkData(helmet).toString());
        assertEquals(List.of("Thread slot 9 does not exist"), server.run("/threadmodify Steve 9 0"));
        // Slot numbers below 1 and tiers above 10 fail in argument parsing, before the command
        // runs.
        assertEquals(List.of("Integer must not be less than 1, found 0"), server.run("/threadmodify Steve 0 1"));
        assertEquals(List.of("Integer must not be more than 10, found 11"), server.run("/threadmodify Steve 1 11"));

        server.run("/threadmodify Steve 1 0");
        // The first removal leaves one slot renumbered as slot_1, and the second removes that last
        // slot.
        server.run("/threadmodify Steve 1 0");
        assertTrue(helmet.m_41783_().m_128441_("ArsThreadManualClear"));
        // getList gives an empty list for a missing key too, so only the ArsThreadManualClear flag
        // above proves the tag was written.
        assertEquals(List.of(), perkData(helmet));
    }
}
