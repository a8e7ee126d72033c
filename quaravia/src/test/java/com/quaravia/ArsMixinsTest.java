/*
 * Checks, through commands sent to a freshly reset server in each test, how the mod changes Ars
 * Nouveau and Ars Elemental behaviour. It covers which armor gets the mod's perk holder and with
 * what slot values, what the alteration table accepts, how apparatus upgrades add slots, what tier
 * the elemental recipe stamps, and how the table draws armor. Each test gives an item to Steve's
 * hand and often sets slots with /threadmodify before acting. It then reads the result back from
 * the held stack's PerkData list, the table's armorStack, or the lines a command returns.
 */
package com.quaravia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.quaravia.TestServer.perkData;

import com.hollingsworth.arsnouveau.api.perk.IPerkHolder;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;

import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

// The mod's mixins into Ars Nouveau and Ars Elemental, as the stand-in launcher applies them.
class ArsMixinsTest {
    @Test
    void configuredArmorGetsTheModsPerkHolder() throws Exception {
        Main server = TestServer.fresh();
        server.run("give minecraft:diamond_helmet");
        server.run("/threadmodify Steve 3 2");
        // Slot 3 at tier 2 on a bare helmet pads slots 1 and 2 at tier 1 (see
        // ThreadModifyCommandTest), so the holder's slot values read 1, 1, 2.
        IPerkHolder<ItemStack> holder = PerkUtil.getPerkHolder(server.hand());
        assertInstanceOf(QuaraViaArmorPerkHolder.class, holder);
        assertEquals(List.of(1, 1, 2), holder.getSlotsForTier().stream().map(slot -> slot.value).toList());
        server.run("give minecraft:iron_helmet");
        // PerkUtil.getPerkHolder as shown returns an ArmorPerkHolder for any ArmorItem, so this
        // null for an iron helmet with no configured slots shows the mixin at work.
        assertNull(PerkUtil.getPerkHolder(server.hand()));
    }

    @Test
    void alterationTableRefusesArmorWithoutSlots() throws Exception {
        Main server = TestServer.fresh();
        server.run("give minecraft:iron_helmet");
        // The diamond helmet below is placed without any /threadmodify, so its configured default
        // slots are enough for the table. The identity check proves the very stack that was held
        // ended up on it.
        assertEquals(List.of("The table refused minecraft:iron_helmet"), server.run("table"));
        server.run("give minecraft:diamond_helmet");
        ItemStack helmet = server.hand();
        server.run("table");
        assertSame(helmet, server.table.armorStack);
    }

    @Test
    void apparatusAddsOneSlotForTheNextTierOnly() throws Exception {
        Main server = TestServer.fresh();
        server.run("give minecraft:diamond_helmet");
        server.run("/threadmodify Steve 1 2");
        // The helmet starts at one tier-2 slot. The tier 1 recipe fails with no pedestal items and
        // matches with a gold ingot, after which a second slot of tier 1 follows the first.
        assertEquals(List.of("The tier 1 armor upgrade did not match"), server.run("apparatus 1"));
        assertEquals(List.of("The tier 1 armor upgrade matched"), server.run("apparatus 1 minecraft:gold_ingot"));
        assertEquals("[{Slot:\"quaravia:slot_1\",Tier:2},{Slot:\"quaravia:slot_2\",Tier:1}]", perkData(server.hand()).toString());
        // A second tier 1 upgrade no longer matches, so each tier adds its slot once.
        assertEquals(List.of("The tier 1 armor upgrade did not match"), server.run("apparatus 1 minecraft:gold_ingot"));
        assertEquals(List.of("The tier 2 armor upgrade did not match"), server.run("apparatus 2 minecraft:diamond minecraft:stick"));
        assertEquals(List.of("The tier 2 armor upgrade matched"), server.run("apparatus 2 minecraft:diamond minecraft:diamond"));
        // Two diamonds, not a diamond and a stick, satisfy tier 2, which appends slot_3 at tier 1.
        assertEquals("{Slot:\"quaravia:slot_3\",Tier:1}", perkData(server.hand()).get(2).toString());
        assertEquals(List.of("The tier 2 armor upgrade did not match"), server.run("apparatus 2 minecraft:diamond minecraft:diamond"));
    }

    @Test
    void elementalArmorRecipeStampsItsTier() throws Exception {
        Main server = TestServer.fresh();
        server.run("give ars_nouveau:arcanist_robes");
        // ElementalArmorRecipe.getResult only copies the catalyst, so the tier 3 read back has to
        // be written onto the result by the mod.
        assertEquals(List.of("Perk holder tier 3"), server.run("elemental 3"));
    }

    @Test
    void alterationTableDrawsOutsideArmorWithTheModsRenderer() throws Exception {
        Main server = TestServer.fresh();
        server.run("give minecraft:iron_leggings");
        server.run("/threadmodify Steve 1 1");
        server.run("table");
        // Inner leggings draw with the layer_2 texture and the inner model. The pose string
        // records each scale, rotation and translation step in the order they were applied.
        assertEquals(List.of("armor_cutout_no_cull minecraft:textures/models/armor/iron_layer_2.png model armor_stand#inner_armor pose "
                + "scale(2.0, 2.0, 2.0) rotate(x, 0.0) rotate(y, 0.0) rotate(z, 0.0) translate(0.00, -0.70, 0.00)"), server.run("render"));

        server.run("take");
        server.run("give minecraft:diamond_chestplate");
        server.run("enchant minecraft:protection 4");
        server.run("table");
        List<String> drawn = server.run("render");
        // An enchanted piece draws twice: once with its texture and once more with the glint
        // render type over the same outer model.
        assertEquals(2, drawn.size());
        assertTrue(drawn.get(0).startsWith("armor_cutout_no_cull minecraft:textures/models/armor/diamond_layer_1.png model armor_stand#outer_armor"));
        assertTrue(drawn.get(1).startsWith("armor_entity_glint model armor_stand#outer_armor"));

        server.run("take");
        server.run("give examplemod:steel_helmet");
        server.run("/threadmodify Steve 1 1");
        server.run("table");
        // A helmet from another mod is expected to draw nothing here, even with a slot set.
        assertEquals(List.of(), server.run("render"));

        server.run("take");
        server.run("give ars_nouveau:arcanist_robes");
        server.run("table");
        // Ars Nouveau's own robes go through AlterationTableRenderer, which takes its texture from
        // the item id and adds no pose steps, hence the empty pose.
        assertEquals(List.of("armor_cutout_no_cull ars_nouveau:textures/armor/arcanist_robes.png model armor_stand#outer_armor pose "), server.run("render"));
    }
}
