/*
 * Runs the mod's armor thread handling end to end on a fresh TestServer, driven by text commands
 * through server.run and checked through the PerkData list that TestServer.perkData reads off a
 * stack. threadedHelmet sets up the shared starting state: a diamond helmet, initialised with
 * /threadmodify init, with the repairing thread put in slot 1 on the table. addStaleKeys then
 * plants extra keys on slot 2, so the pickup and toss tests can check that those keys are
 * stripped.
 */
package com.quaravia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.quaravia.TestServer.perkData;

import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

import org.junit.jupiter.api.Test;

// Tooltip, sweep, craft, pickup and toss, through the handlers the mod registers.
class ArmorThreadManagerTest {
    /**
     * String form PerkData must match once armor has received its default slots: a single slot at
     * Tier 2.
     */
    private static final String DEFAULT_SLOT = "[{Slot:\"quaravia:slot_1\",Tier:2}]";

    // A two-slot diamond helmet in hand with the repairing thread put in slot 1 on the alteration table.
    private static ItemStack threadedHelmet(Main server) {
        server.run("give minecraft:diamond_helmet");
        server.run("/threadmodify init Steve");
        server.run("table");
        server.run("thread ars_nouveau:thread_repairing");
        server.run("take");
        return server.hand();
    }

    /**
     * Writes to the second PerkData entry, so it needs the two slots that threadedHelmet leaves on
     * the helmet.
     */
    private static void addStaleKeys(ItemStack stack) {
        perkData(stack).m_128728_(1).m_128356_("AppliedTime", 5L);
        perkData(stack).m_128728_(1).m_128359_("Name", "Old");
    }

    @Test
    void tooltipShowsThreadsInPlaceOfArsTierLines() throws Exception {
        Main server = TestServer.fresh();
        threadedHelmet(server);
        server.run("enchant minecraft:protection 4");
        // Expected order is the name, the gold Threads header, one line per slot with its tier as
        // a roman numeral (empty slots in red italic), then the enchantments.
        assertEquals(List.of("Diamond Helmet", "Threads [gold]", "Repairing II [white]", "Empty I [red, italic]", "Protection IV [gray]"),
                server.run("tooltip"));
        server.run("give minecraft:iron_chestplate");
        // Setting slot 1 to level 2 on armor with no PerkData gives one Tier 2 slot, shown as
        // Empty II.
        server.run("/threadmodify Steve 1 2");
        assertEquals(List.of("Iron Chestplate", "Threads [gold]", "Empty II [red, italic]"), server.run("tooltip"));
    }

    @Test
    void sweepGivesDefaultSlotsToCarriedAndWornArmor() throws Exception {
        Main server = TestServer.fresh();
        server.run("give minecraft:diamond_chestplate");
        server.run("wear");
        server.run("give minecraft:diamond_chestplate");
        ItemStack flagged = new ItemStack(server.hand().m_41720_());
        // The manual-clear flag must stop the sweep from adding slots; the last assertion checks
        // this.
        flagged.m_41784_().m_128379_("ArsThreadManualClear", true);
        server.player.m_150109_().m_36054_(flagged);
        assertEquals(List.of(), perkData(server.hand()));
        // After sixty ticks, both the held chestplate and the worn one are expected to carry the
        // default slot.
        server.run("tick 60");
        assertEquals(DEFAULT_SLOT, perkData(server.hand()).toString());
        assertEquals(DEFAULT_SLOT, perkData(server.player.m_150109_().f_35975_.get(2)).toString());
        assertFalse(flagged.m_41783_().m_128441_("PerkData"));
    }

    @Test
    void craftedArmorGetsItsSlotAtOnce() throws Exception {
        Main server = TestServer.fresh();
        server.run("craft minecraft:diamond_boots");
        assertEquals(DEFAULT_SLOT, perkData(server.hand()).toString());
    }

    @Test
    void pickupGivesStoredThreadsBackOnceAndStripsStaleKeys() throws Exception {
        Main server = TestServer.fresh();
        ItemStack helmet = threadedHelmet(server);
        server.run("toss");
        addStaleKeys(helmet);
        // Pickup returns the stored thread once, resets slot 2 to just Slot and Tier, and puts the
        // thread item in hand.
        assertEquals(List.of("Retrieved thread from armor: Repairing"), server.run("pickup"));
        assertEquals("{Slot:\"quaravia:slot_2\",Tier:1}", perkData(helmet).get(1).toString());
        assertEquals(List.of("hand: ars_nouveau:thread_repairing"), server.run("show").subList(0, 1));

        // A second pickup of the same helmet must send no message and add no thread to the
        // inventory.
        MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(server.player, new ItemEntity(server.level, helmet)));
        assertTrue(server.player.messages.isEmpty());
        assertTrue(server.player.m_150109_().f_35974_.get(2).m_41619_());
    }

    @Test
    void tossStripsStaleKeys() throws Exception {
        Main server = TestServer.fresh();
        ItemStack helmet = threadedHelmet(server);
        addStaleKeys(helmet);
        // Tossing alone strips the stale keys, while the applied thread stays in slot 1 under
        // Perk.
        server.run("toss");
        assertEquals("{Slot:\"quaravia:slot_2\",Tier:1}", perkData(helmet).get(1).toString());
        assertEquals("ars_nouveau:thread_repairing", perkData(helmet).m_128728_(0).m_128461_("Perk"));
    }
}
