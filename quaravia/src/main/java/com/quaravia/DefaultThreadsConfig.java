/*
 * Keeps a shared map from item id to a list of thread tiers and answers lookups on it. The map is
 * filled from a JSON file in the config directory. register, refreshArmorCache and onConfigReload
 * each clear the map and reload it. When the file is missing, four diamond armor entries with
 * tiers [2, 1] go into the map and a sample file holding the same entries is written. The lookup
 * methods read only the map, so they reflect the last reload. hasNBTSlots and
 * isConfiguredOrHasSlots also look at the stack's "PerkData" entry.
 */
package com.quaravia;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;

public class DefaultThreadsConfig {

    /**
     * Every static method here shares this map. Keys are item ids such as
     * "minecraft:diamond_helmet". Each value is a non-empty tier list whose values lie in 1..3.
     */
    private static final Map<String, List<Integer>> armorCache =
            new ConcurrentHashMap<>();

    public static void register() {
        refreshArmorCache();
    }

    public static void refreshArmorCache() {
        // Clearing first means ids dropped from the file vanish on reload. A lookup running on
        // another thread during a reload may see an empty or partly filled map.
        armorCache.clear();
        loadCustomArmorFromJson();
    }

    private static void loadCustomArmorFromJson() {
        try {
            Path jsonConfigPath = FMLPaths.CONFIGDIR.get().resolve("ArsThread_Custom_Armor.json");

            // Defaults are put in before the sample is written, so the map matches the file the
            // next load will read, even if the write fails.
            if (!Files.exists(jsonConfigPath)) {
                populateDefaultArmorCache();
                createExampleJsonConfig(jsonConfigPath);
                return;
            }

            String jsonContent = Files.readString(jsonConfigPath);
            Gson gson = new Gson();
            JsonObject jsonConfig = gson.fromJson(jsonContent, JsonObject.class);

            // Gson returns null for empty content, while malformed JSON throws into the outer
            // catch. In both cases, and in the other error paths below, the map stays empty
            // because it was already cleared; defaults are applied only when the file is absent.
            if (jsonConfig == null) {
                QuaraVia.LOGGER.error("ArsThread config is invalid JSON; skipping config load");
                return;
            }

            if (!jsonConfig.has("armor") || !jsonConfig.get("armor").isJsonObject()) {
                QuaraVia.LOGGER.error("ArsThread config is missing a valid 'armor' object; skipping config load");
                return;
            }
            JsonObject armorSection = jsonConfig.getAsJsonObject("armor");

            // Keys are stored exactly as written; nothing checks that they name a registered item.
            for (String armorId : armorSection.keySet()) {
                JsonElement armorValue = armorSection.get(armorId);
                if (armorValue == null || !armorValue.isJsonArray()) {
                    QuaraVia.LOGGER.error("Invalid armor entry '{}': expected an array of tiers; skipping", armorId);
                    continue;
                }

                JsonArray tierArray = armorValue.getAsJsonArray();
                List<Integer> tiers = new ArrayList<>();

                // Example: [2, "x", 5, 1.7] keeps 2, logs and skips "x" and 5, and getAsInt
                // truncates 1.7 to 1, giving [2, 1]. Order and duplicates are kept as written.
                for (JsonElement element : tierArray) {
                    try {
                        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
                            QuaraVia.LOGGER.error("Invalid tier value for '{}': expected number, got {}; skipping value", armorId, element);
                            continue;
                        }

                        int tier = element.getAsInt();
                        if (tier >= 1 && tier <= 3) {
                            tiers.add(tier);
                        } else {
                            QuaraVia.LOGGER.error("Invalid tier value for '{}': {} is out of range (1-3); skipping value", armorId, tier);
                        }
                    } catch (Exception e) {
                        QuaraVia.LOGGER.error("Failed parsing tier value for '{}'; skipping value", armorId, e);
                    }
                }

                // Empty lists never enter the map, so an empty result from getDefaultTiers always
                // means the id is not configured.
                if (tiers.isEmpty()) {
                    QuaraVia.LOGGER.error("No valid tiers found for '{}'; skipping entry", armorId);
                    continue;
                }

                armorCache.put(armorId, tiers);
            }
        } catch (Exception e) {
            QuaraVia.LOGGER.error("Failed to load ArsThread custom armor config; skipping config load", e);
        }
    }

    /**
     * Used only when the file is absent. List.of gives immutable lists, unlike the ArrayLists
     * built from the file.
     */
    private static void populateDefaultArmorCache() {
        armorCache.put("minecraft:diamond_helmet", List.of(2, 1));
        armorCache.put("minecraft:diamond_chestplate", List.of(2, 1));
        armorCache.put("minecraft:diamond_leggings", List.of(2, 1));
        armorCache.put("minecraft:diamond_boots", List.of(2, 1));
    }

    private static void createExampleJsonConfig(Path jsonConfigPath) {
        try {
            JsonObject jsonConfig = new JsonObject();

            JsonObject armorSection = new JsonObject();

            JsonArray diamondHelmet = new JsonArray();
            diamondHelmet.add(2);
            diamondHelmet.add(1);
            armorSection.add("minecraft:diamond_helmet", diamondHelmet);

            JsonArray diamondChestplate = new JsonArray();
            diamondChestplate.add(2);
            diamondChestplate.add(1);
            armorSection.add("minecraft:diamond_chestplate", diamondChestplate);

            JsonArray diamondLeggings = new JsonArray();
            diamondLeggings.add(2);
            diamondLeggings.add(1);
            armorSection.add("minecraft:diamond_leggings", diamondLeggings);

            JsonArray diamondBoots = new JsonArray();
            diamondBoots.add(2);
            diamondBoots.add(1);
            armorSection.add("minecraft:diamond_boots", diamondBoots);

            jsonConfig.add("armor", armorSection);

            // The "_comment" keys are ordinary JSON members; the loader reads only "armor", so
            // they have no effect on loading.
            StringBuilder jsonWithComments = new StringBuilder();
            jsonWithComments.append("{\n");
            jsonWithComments.append("  \"_comment1\": \"ArsThread Expansion - Custom Armor Configuration\",\n");
            jsonWithComments.append("  \"_comment2\": \"Add your custom armor here in the format: 'modid:armor_name': [slot_levels]\",\n");
            jsonWithComments.append("  \"_comment3\": \"Slot levels: 1 = I, 2 = II, 3 = III\",\n");
            jsonWithComments.append("  \"_comment4\": \"Examples are provided below - modify or add your own!\",\n");
            jsonWithComments.append("  \"armor\": {\n");
            jsonWithComments.append("    \"minecraft:diamond_helmet\": [2, 1],\n");
            jsonWithComments.append("    \"minecraft:diamond_chestplate\": [2, 1],\n");
            jsonWithComments.append("    \"minecraft:diamond_leggings\": [2, 1],\n");
            jsonWithComments.append("    \"minecraft:diamond_boots\": [2, 1]\n");
            jsonWithComments.append("  }\n");
            jsonWithComments.append("}\n");

            // Creates the file or overwrites it. A failure is only logged, and the defaults
            // already in the map stay in use.
            Files.writeString(jsonConfigPath, jsonWithComments.toString());
        } catch (Exception e) {
            QuaraVia.LOGGER.warn("Failed to create default ArsThread custom armor config at {}", jsonConfigPath, e);
        }
    }

    /**
     * Returns the stored list itself, not a copy, or an immutable empty list for unknown ids.
     */
    public static List<Integer> getDefaultTiers(String itemId) {
        return armorCache.getOrDefault(itemId, Collections.emptyList());
    }

    /**
     * Because empty lists are never stored, this amounts to a presence check on the id.
     */
    public static boolean hasDefaultConfig(String itemId) {
        return armorCache.containsKey(itemId) && !armorCache.get(itemId).isEmpty();
    }

    public static Set<String> getAllConfiguredArmor() {
        // A snapshot copy, so later reloads do not change the returned set.
        return new HashSet<>(armorCache.keySet());
    }

    public static void onConfigReload() {
        refreshArmorCache();
    }

    public static boolean isConfigured(String itemId) {
        List<Integer> tiers = getDefaultTiers(itemId);
        // Stored tiers are always in 1..3, so anyMatch holds for every non-empty list.
        return !tiers.isEmpty() && tiers.stream().anyMatch(t -> t > 0);
    }

    public static boolean hasNBTSlots(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // True only when m_41783_ gives a tag, the "PerkData" check passes, and the list read by
        // m_128437_ has at least one entry.
        if (tag != null && tag.m_128425_("PerkData", 9)) {
            int slotCount = tag.m_128437_("PerkData", 10).size();
            return slotCount > 0;
        }
        return false;
    }

    public static boolean isConfiguredOrHasSlots(String itemId, ItemStack stack) {
        // The stack is read only when the id has no configured tiers, because || short-circuits.
        return isConfigured(itemId) || hasNBTSlots(stack);
    }
}
