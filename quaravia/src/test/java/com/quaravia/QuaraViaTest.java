/*
 * Checks the two config files the mod reads. The armor slot JSON is written with diamond defaults
 * when construction finds it missing, and a cache refresh skips bad values and entries. The thread
 * stacking TOML is merged by the mixin plugin's onLoad, which keeps present values and appends
 * missing keys. Tests that write a file delete it and reload in finally, so later tests in the
 * shared config folder see the defaults again.
 */
package com.quaravia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaravia.mixin.ThreadStackingMixinPlugin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

// Loading the mod writes and reads its configs.
class QuaraViaTest {
    private static final Path ARMOR_CONFIG = Path.of("config", "ArsThread_Custom_Armor.json");
    private static final Path STACKING_CONFIG = Path.of("config", "quaravia-thread-stacking.toml");

    @Test
    void firstLoadWritesTheDiamondDefaults() throws Exception {
        // Deleting first makes the constructor find no file and write the defaults.
        Files.deleteIfExists(ARMOR_CONFIG);
        new QuaraVia();
        String written = Files.readString(ARMOR_CONFIG);
        for (String piece : List.of("helmet", "chestplate", "leggings", "boots")) {
            // Every diamond piece gets [2, 1], a tier 2 slot then a tier 1 slot, as /threadmodify
            // init later applies.
            assertTrue(written.contains("\"minecraft:diamond_" + piece + "\": [2, 1]"));
        }
        assertEquals(List.of(2, 1), DefaultThreadsConfig.getDefaultTiers("minecraft:diamond_helmet"));
    }

    @Test
    void badValuesAndEntriesAreSkipped() throws Exception {
        // For the helmet, the string and the 7 are dropped while 3 and 1 stay in order. The boots
        // map to a number rather than a list, so that whole entry is skipped.
        Files.writeString(ARMOR_CONFIG, "{\"armor\": {\"minecraft:iron_helmet\": [3, \"x\", 7, 1], \"minecraft:iron_boots\": 2}}");
        try {
            DefaultThreadsConfig.refreshArmorCache();
            assertEquals(List.of(3, 1), DefaultThreadsConfig.getDefaultTiers("minecraft:iron_helmet"));
            assertFalse(DefaultThreadsConfig.hasDefaultConfig("minecraft:iron_boots"));
            // Diamond defaults are absent because a present file replaces them instead of being
            // merged with them.
            assertFalse(DefaultThreadsConfig.hasDefaultConfig("minecraft:diamond_helmet"));
        } finally {
            Files.delete(ARMOR_CONFIG);
            // Refreshing after the delete drops the iron entries from the cache.
            DefaultThreadsConfig.refreshArmorCache();
        }
    }

    @Test
    void stackingConfigKeepsValuesAndAppendsMissingKeys() throws Exception {
        Files.writeString(STACKING_CONFIG, "allowAddValue = false");
        try {
            new ThreadStackingMixinPlugin().onLoad("com.quaravia.mixin");
            String merged = Files.readString(STACKING_CONFIG);
            // The existing line stays first and the missing keys follow in this order with their
            // defaults.
            assertTrue(merged.startsWith("allowAddValue = false\n"));
            assertTrue(merged.contains("enableThreadAttributeStacking = true\nallowAddMultipliedBase = true\nallowAddMultipliedTotal = false\n"));
            // The lookup reflects the merge: ADD_VALUE comes from the file, ADD_MULTIPLIED_BASE
            // from an appended default.
            assertFalse(ThreadStackingMixinPlugin.isOperationEnabled("ADD_VALUE"));
            assertTrue(ThreadStackingMixinPlugin.isOperationEnabled("ADD_MULTIPLIED_BASE"));
        } finally {
            Files.delete(STACKING_CONFIG);
            // Loading again with no file rewrites every key at its default, as the last assertion
            // confirms.
            new ThreadStackingMixinPlugin().onLoad("com.quaravia.mixin");
        }
        assertTrue(Files.readString(STACKING_CONFIG).contains("allowAddValue = true"));
    }
}
