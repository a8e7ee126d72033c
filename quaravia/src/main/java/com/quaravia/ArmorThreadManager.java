package com.quaravia;

import com.hollingsworth.arsnouveau.api.perk.IPerkProvider;
import com.hollingsworth.arsnouveau.api.perk.PerkSlot;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Forge handlers and helpers that give armor stacks default thread slots and rebuild the thread
 * section of armor tooltips. All state is static, and the class is registered as a class, so every
 * handler here must stay static.
 */
public class ArmorThreadManager {

    // this tag marks when a player manually uses alteration table to clear threads
    public static final String MANUAL_CLEAR_TAG = "ArsThreadManualClear";
    
    // armor items that get standardized slots
    private static final Set<Item> STANDARDIZED_ARMOR = ConcurrentHashMap.newKeySet();
    /**
     * Holds only armor whose config returned a non-empty tier list. ensureDefaultSlots and
     * applyDefaultThreads do nothing for armor missing from this map. Both collections are
     * concurrent because the client's tooltips and the server's ticks read them on two threads.
     */
    private static final Map<Item, List<Integer>> ARMOR_DEFAULT_TIERS = new ConcurrentHashMap<>();
    
    // scan state tracking
    private static boolean initialized = false;
    
    /**
     * Fills both sets once, on first use from any handler. The config is read only here, so later
     * config changes don't reach items already scanned.
     */
    public static void scanArmorItems() {
        if (!initialized) {
            // The flag is set before the loop. If the loop throws, the sets stay partly filled and
            // the scan is never retried.
            initialized = true;
            
            // find all registered armor items
            for (Item item : ForgeRegistries.ITEMS) {
                if (item instanceof ArmorItem) {
                    String itemId = ForgeRegistries.ITEMS.getKey(item).toString();
                    
                    // check for default configuration
                    List<Integer> defaultTiers = DefaultThreadsConfig.getDefaultTiers(itemId);
                    
                    // only add to tier map if config exists
                    if (!defaultTiers.isEmpty()) {
                        ARMOR_DEFAULT_TIERS.put(item, defaultTiers);
                    }
                    
                    // all armor is tracked as standardized
                    STANDARDIZED_ARMOR.add(item);
                }
            }
        }
    }
    
    /**
     * Rebuilds the thread part of an armor tooltip. It strips lines that look like the library's
     * own tier lines, then inserts a "Threads" header and one line per slot just below the first
     * tooltip line.
     */
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (!initialized) {
            scanArmorItems();
        }
        
        ItemStack stack = event.getItemStack();
        Item item = stack.m_41720_();
        
        if (!(item instanceof ArmorItem)) {
            return;
        }
        List<Component> tooltip = event.getToolTip();
        
        String itemId = ForgeRegistries.ITEMS.getKey(item).toString();
        
        // skip ArsNouveau armor that has no config and no slots
        boolean isNative = itemId.startsWith("ars_") || itemId.startsWith("ars:");
        // Any id starting with "ars_" or "ars:" counts as native. Such armor keeps its tooltip
        // untouched unless it is configured or already has slots.
        if (isNative && !DefaultThreadsConfig.isConfiguredOrHasSlots(itemId, stack)) {
            return;
        }
        
        // Filtering runs before the new lines are inserted, so it never removes them. It also
        // needs a player, so tooltips built without one keep every line.
        if (hasArsNouveauTooltips(tooltip) && event.getEntity() instanceof Player) {
            tooltip.removeIf(component -> {
                String text = component.getString();
                
                // remove lines containing "Tier"
                if (text.contains("Tier")) {
                    return true;
                }
                
                // remove lines matching "Empty [IVX]+"
                if (text.startsWith("Empty ") && text.matches("Empty [IVX]+")) {
                    return true;
                }
                
                // remove roman numeral lines that aren't enchantments
                if (text.matches(".*\\b[IVX]+\\b.*")) {
                    // check it's not an enchantment before removing
                    return !isLikelyEnchantment(text);
                }
                
                return false;
            });
        }

        if (STANDARDIZED_ARMOR.contains(item)) {
            // This runs before the NBT is read, so a configured piece shows its default slot the
            // first time it is hovered.
            ensureDefaultSlots(stack, item);
        }
        
        // slot display logic
        List<Integer> displayTiers = new ArrayList<>();
        int maxTier = 0;
        
        // check if armor should show slots
        boolean hasConfiguration = STANDARDIZED_ARMOR.contains(item) || 
                                  DefaultThreadsConfig.hasDefaultConfig(itemId) ||
                                  item instanceof IPerkProvider;
        
        if (hasConfiguration) {
            List<PerkSlot> overriddenSlots = PerkSystemOverride.getOverriddenPerkSlots(stack);
            
            for (PerkSlot slot : overriddenSlots) {
                try {
                    int tier = 0;
                    
                    // try common field names for tier
                    try {
                        // Reflection reads the declared field "tier". Inherited fields are not
                        // searched.
                        Field f = slot.getClass().getDeclaredField("tier");
                        f.setAccessible(true);
                        tier = (int) f.get(slot);
                    } catch (NoSuchFieldException e) {
                        // fall back to the first int field
                        for (Field f : slot.getClass().getDeclaredFields()) {
                            // Falls back to the first int or Integer field in declaration order.
                            // If there is none, the tier stays 0 and is still added.
                            if (f.getType() == int.class || f.getType() == Integer.class) {
                                f.setAccessible(true);
                                tier = (int) f.get(slot);
                                break;
                            }
                        }
                    }
                    
                    // Any other failure, such as a null Integer or denied access, skips that slot
                    // entirely.
                    displayTiers.add(tier);
                    if (tier > maxTier) maxTier = tier;
                    
                } catch (Exception e) {
                    // skip slots that fail to process
                }
            }
        }
        
        // check for existing threads in stack nbt
        CompoundTag nbt = stack.m_41784_();
        
        // Index 1 puts the new lines right after the first tooltip line. Each add moves the next
        // position down, so slot order is kept.
        int insertIndex = 1;
        
        // sync with ArsNouveau so the data is current
        ThreadApplicationHandler.syncWithArsNouveau(stack);
        
        // A PerkData list takes precedence. When one is present, even an empty one, the config
        // fallbacks below are not shown. The sync just above makes the list reflect the current
        // perks.
        if (nbt.m_128425_("PerkData", 9)) { // 9 = ListTag
            ListTag perkData = nbt.m_128437_("PerkData", 10);
            
            if (perkData.size() > 0) {
                // add header with gold formatting
                tooltip.add(insertIndex++, Component.m_237113_("Threads").m_130940_(ChatFormatting.GOLD));
                
                // add actual threads or empty slots
                for (int i = 0; i < perkData.size(); i++) {
                    CompoundTag threadTag = perkData.m_128728_(i);
                    
                    int tier = threadTag.m_128451_("Tier");
                    String baseThreadName = getInstalledThreadName(threadTag);
                    // Tiers 1 to 10 become roman numerals and others print as plain numbers, so
                    // tier 0 shows as "Empty 0".
                    String romanTier = toRoman(tier);
                    
                    // A slot counts as filled only when getInstalledThreadName returns a non-empty
                    // name.
                    if (baseThreadName != null && !baseThreadName.isEmpty()) {
                        // show full tooltip for threads that exist
                        Component threadComponent = Component.m_237113_(baseThreadName + " " + romanTier)
                            .m_130940_(ChatFormatting.WHITE);
                        tooltip.add(insertIndex++, threadComponent);
                    } else {
                        // empty slot formatting
                        Component emptyComponent = Component.m_237113_("Empty " + romanTier)
                            .m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC);
                        tooltip.add(insertIndex++, emptyComponent);
                    }
                }
            }
        } else if (maxTier > 0) {
            // show empty slots if configuration exists
            tooltip.add(insertIndex++, Component.m_237113_("Threads").m_130940_(ChatFormatting.GOLD));
            // Reached only when there is no PerkData list and at least one slot tier read above 0.
            // Every collected tier is listed, zeros included.
            for (Integer tier : displayTiers) {
                String slotRoman = toRoman(tier);
                tooltip.add(insertIndex++, Component.m_237113_("Empty " + slotRoman).m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
            }
        } else if (item instanceof IPerkProvider) {
            // fallback for compatible armor types
            tooltip.add(insertIndex++, Component.m_237113_("Threads").m_130940_(ChatFormatting.GOLD));
            // Always shows two slots, tier II then tier I, whatever the stack holds.
            tooltip.add(insertIndex++, Component.m_237113_("Empty II").m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
            tooltip.add(insertIndex++, Component.m_237113_("Empty I").m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
        }
    }
    
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (!initialized) {
            scanArmorItems();
        }
        
        // Only the server's end-phase ticks count toward the 60-tick sweep.
        if (event.side.isServer() && event.phase == TickEvent.Phase.END) {
            // Every 60 game ticks, so each player's turn comes, however many are online.
            if (event.player.f_19853_.m_46467_() % 60 == 0) {
                // check all inventory items for armor
                event.player.m_150109_().f_35974_.forEach(stack -> {
                    // The sweep adds default slots to configured armor in both lists.
                    // ensureDefaultSlots leaves stacks that already have PerkData or the
                    // manual-clear flag alone.
                    if (stack.m_41720_() instanceof ArmorItem && STANDARDIZED_ARMOR.contains(stack.m_41720_())) {
                        ensureDefaultSlots(stack, stack.m_41720_());
                    }
                });
                
                // check armor slots
                event.player.m_150109_().f_35975_.forEach(stack -> {
                    if (stack.m_41720_() instanceof ArmorItem && STANDARDIZED_ARMOR.contains(stack.m_41720_())) {
                        ensureDefaultSlots(stack, stack.m_41720_());
                    }
                });
            }
        }
    }
    
    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!initialized) {
            scanArmorItems();
        }
        
        ItemStack stack = event.getCrafting();
        Item item = stack.m_41720_();
        
        if (item instanceof ArmorItem && STANDARDIZED_ARMOR.contains(item)) {
            // Crafted armor gets its configured slot at once, without waiting for the next sweep.
            ensureDefaultSlots(stack, item);
        }
    }

    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        if (!initialized) {
            scanArmorItems();
        }
        
        ItemStack stack = event.getItem().m_32055_();
        Item item = stack.m_41720_();
        
        // apply slots to standardized armor
        if (item instanceof ArmorItem && STANDARDIZED_ARMOR.contains(item)) {
            ensureDefaultSlots(stack, item);
        }
        
        // handle all armor
        if (item instanceof ArmorItem) {
            // clean up stale slot data
            forceTooltipSync(stack, event.getEntity());
            
            // check once for existing threads to compensate
            checkAndCompensateExistingThreads(stack, event.getEntity());
        }
    }
    
    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        ItemStack stack = event.getEntity().m_32055_();
        // Tosses without a player skip the cleanup.
        if (stack.m_41720_() instanceof ArmorItem && event.getPlayer() != null) {
            // apply same clearing logic as pickup
            forceTooltipSync(stack, event.getPlayer());
        }
    }
    
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        BlockPos pos = event.getPos();
        Level level = (Level) event.getLevel();
        
        String blockId = ForgeRegistries.BLOCKS.getKey(event.getState().m_60734_()).toString();
        
    }
    
    /**
     * True if any line contains "Tier" or is exactly "Empty " followed by roman digits. These are
     * the same two tests the filter applies.
     */
    private static boolean hasArsNouveauTooltips(List<Component> tooltip) {
        for (Component component : tooltip) {
            String text = component.getString();
            // check for ArsNouveau tooltip patterns
            if (text.contains("Tier")) {
                return true;
            }
            // check for the "Empty" labels with tier numbers
            if (text.startsWith("Empty ") && text.matches("Empty [IVX]+")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Decides whether a roman-numeral line survives the filter. Only lines shaped like "Name II"
     * whose name matches a registered enchantment are kept.
     */
    private static boolean isLikelyEnchantment(String text) {
        // enchantments have specific characteristics
        if (text.contains("Thread") || text.contains("Perk") || 
            text.contains("Empty") || text.contains("Tier") || 
            text.contains("Slot") || text.contains("Level")) {
            return false;
        }
        
        // pure roman numerals (like "IV") are not enchantments
        if (text.matches("^[IVX]+$")) {
            return false;
        }
        
        // enchantments usually have format like "Fire Aspect II" (name + roman)
        if (text.matches("^[A-Za-z][A-Za-z ]+\\s[IVX]+$")) {
            // could be enchantment, but validate it's not just text
            String nameWithoutRoman = text.replaceAll("\\s[IVX]+$", "");
            // For example, "Fire Aspect II" leaves "Fire Aspect" for the registry check.
            return isRegisteredEnchantment(nameWithoutRoman);
        }
        
        // default to not enchantment for safety
        return false;
    }
    
    /**
     * Compares against the last dot-separated part of each id. For example,
     * "enchantment.minecraft.fire_aspect" gives "fire_aspect", matched as "Fire Aspect" or with
     * spaces turned into underscores, ignoring case. Only names equal to that path count.
     */
    private static boolean isRegisteredEnchantment(String enchantmentName) {
        // check registry for actual enchantment names
        try {
            for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS) {
                // extract name from description id
                String displayName = enchantment.m_44704_();
                if (displayName.startsWith("enchantment.")) {
                    String[] parts = displayName.split("\\.");
                    if (parts.length >= 3) {
                        String enchantName = parts[parts.length - 1];
                        // convert underscores to spaces and capitalize
                        String formattedName = formatEnchantmentName(enchantName);
                        if (formattedName.equalsIgnoreCase(enchantmentName)) {
                            return true;
                        }
                        // also check with underscores
                        if (enchantName.equalsIgnoreCase(enchantmentName.replace(" ", "_"))) {
                            return true;
                        }
                    }
                }
            }
            // If the registry can't be iterated, a letters-only name without the thread words is
            // accepted.
            return false;
        } catch (Exception e) {
            // if the registry can't be checked, fall back to a name heuristic
            return enchantmentName.matches("^[A-Za-z][A-Za-z ]+$") && 
                   !enchantmentName.contains("Thread") && 
                   !enchantmentName.contains("Perk") &&
                   !enchantmentName.contains("Empty") &&
                   !enchantmentName.contains("Tier");
        }
    }
    
    /**
     * Capitalizes each underscore-separated word and lowercases the rest, so "FIRE_ASPECT" becomes
     * "Fire Aspect". An empty word between two underscores still adds a space.
     */
    private static String formatEnchantmentName(String rawName) {
        if (rawName == null || rawName.isEmpty()) {
            return "";
        }
        
        // split by underscores and capitalize each word
        String[] words = rawName.split("_");
        StringBuilder result = new StringBuilder();
        
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                result.append(" ");
            }
            String word = words[i].toLowerCase();
            if (!word.isEmpty()) {
                result.append(Character.toUpperCase(word.charAt(0)));
                if (word.length() > 1) {
                    result.append(word.substring(1));
                }
            }
        }
        
        return result.toString();
    }
    
    /**
     * Strips stale thread data from slots that hold no perk, keeping only Slot and Tier. Stacks
     * without a PerkData list are left untouched and are not synced.
     */
    private static void forceTooltipSync(ItemStack stack, Player player) {
        // quick sync without complex refreshing
        if (stack.m_41619_() || !(stack.m_41720_() instanceof ArmorItem)) {
            return;
        }
        
        // An exception stops the pass partway through. Slots rebuilt before it stay rebuilt.
        try {
            CompoundTag nbt = stack.m_41783_();
            if (nbt == null || !nbt.m_128425_("PerkData", 9)) {
                return;
            }
            
            // just sync and clean, no complex NBT manipulation
            ThreadApplicationHandler.syncWithArsNouveau(stack);
            
            // sync cleaning
            ListTag perkData = nbt.m_128437_("PerkData", 10);
            // The list is read after the sync, so cleaning works on the synced data.
            boolean cleaned = false;
            
            for (int i = 0; i < perkData.size(); i++) {
                CompoundTag slotTag = perkData.m_128728_(i);
                
                // strip leftover thread data from slots without a perk
                if ((!slotTag.m_128441_("Perk") || slotTag.m_128461_("Perk").isEmpty()) &&
                    (slotTag.m_128441_("AppliedTime") || slotTag.m_128441_("ThreadType") || 
                     slotTag.m_128441_("Name") || slotTag.m_128441_("PerkLevel"))) {
                    
                    // A slot counts as empty when Perk is missing or an empty string. It is
                    // rebuilt only if it also carries one of the four leftover keys.
                    String slotId = slotTag.m_128461_("Slot");
                    int tier = slotTag.m_128451_("Tier");
                    
                    CompoundTag cleanSlot = new CompoundTag();
                    cleanSlot.m_128359_("Slot", slotId);
                    cleanSlot.m_128405_("Tier", tier);
                    
                    perkData.set(i, cleanSlot);
                    cleaned = true;
                }
            }
            
            // The tag is written back only when at least one slot was rebuilt.
            if (cleaned) {
                nbt.m_128365_("PerkData", perkData);
            }
        } catch (Exception e) {
            // avoid crashes during complex operations
        }
    }
    
    private static String toRoman(int number) {
        return switch(number) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            case 6 -> "VI";
            case 7 -> "VII";
            case 8 -> "VIII";
            case 9 -> "IX";
            case 10 -> "X";
            default -> String.valueOf(number);
        };
    }
    
    /**
     * Overwrites any existing PerkData with the single slot "quaravia:slot_1", using the
     * first configured tier. Further tiers are ignored: for tiers [2, 1], the slot gets tier 2. It
     * also drops the manual-clear flag.
     */
    private static void applyDefaultThreads(ItemStack stack, Item item) {
        List<Integer> defaultTiers = ARMOR_DEFAULT_TIERS.get(item);
        if (defaultTiers == null || defaultTiers.isEmpty()) {
            return; // armor missing config won't receive slots
        }
        
        CompoundTag tag = stack.m_41784_();
        
        // create perk data list
        ListTag perkList = new ListTag();
        
        // one slot per armor piece
        int maxSlots = 1;
        
        // create empty slots based on configuration
        for (int i = 0; i < maxSlots; i++) {
            CompoundTag slotTag = new CompoundTag();
            
            // use ResourceLocation format for slot id
            slotTag.m_128359_("Slot", "quaravia:slot_" + (i + 1));
            
            // use config tier
            int tier = defaultTiers.get(i);
            slotTag.m_128405_("Tier", tier);
            
            perkList.add(slotTag);
        }
        
        // always add perk data, even for empty slots
        tag.m_128365_("PerkData", perkList);
        
        // clean up manual clear flag if it exists
        tag.m_128473_(MANUAL_CLEAR_TAG);
    }
        
    
    /**
     * Adds default slots only to stacks that have neither the manual-clear flag nor a PerkData key
     * of any type, so changed or cleared armor is not overwritten.
     */
    private static void ensureDefaultSlots(ItemStack stack, Item item) {
        CompoundTag tag = stack.m_41783_();
        
        // respect manual clear flag
        if (tag != null && tag.m_128441_(MANUAL_CLEAR_TAG)) {
            return;
        }
        
        // skip if threads exist
        if (tag != null && tag.m_128441_("PerkData")) {
            return;
        }
        
        // apply default slots if no flags override
        List<Integer> defaultTiers = ARMOR_DEFAULT_TIERS.get(item);
        if (defaultTiers != null && !defaultTiers.isEmpty()) {
            applyDefaultThreads(stack, item);
        }
    }
    
    /**
     * Compensation runs at most once per stack, because only compensateExistingThreads writes the
     * marker. Stacks without an "an_stack_perks" compound are never marked, so they are rechecked
     * on every pickup.
     */
    private static void checkAndCompensateExistingThreads(ItemStack stack, Player player) {
        // only read the tag here, don't create one
        CompoundTag tag = stack.m_41783_();
        if (tag == null || tag.m_128441_("ThreadEnhancerProcessed")) {
            return; // already processed this armor piece
        }
        
        // only do compensation if an_stack_perks exists
        if (!tag.m_128425_("an_stack_perks", 10)) { // 10 = CompoundTag
            return; // no threads to compensate, don't touch anything
        }
        
        compensateExistingThreads(stack, player);
    }
    
    public static boolean isStandardizedArmor(Item item) {
        if (!initialized) {
            scanArmorItems();
        }
        return STANDARDIZED_ARMOR.contains(item);
    }
    
    
    public static List<PerkSlot> getStandardizedArmorSlots() {
        ResourceLocation slotId = new ResourceLocation("quaravia", "standardized_slot");
        // Each call returns a new unmodifiable list holding one tier-1 slot.
        return List.of(new PerkSlot(slotId, 1)); // single tier 1 perk slot
    }

    
    /**
     * Reads "Perk", falling back to lowercase "perk". A missing or empty value, "empty" and "none"
     * all mean no thread and return null.
     */
    private static String getInstalledThreadName(CompoundTag threadTag) {
        // check common perk id field names
        String perkId = null;
        if (threadTag.m_128441_("Perk")) {
            perkId = threadTag.m_128461_("Perk");
        } else if (threadTag.m_128441_("perk")) {
            perkId = threadTag.m_128461_("perk");
        }
        
        if (perkId != null && !perkId.isEmpty() && !perkId.equals("empty") && !perkId.equals("none")) {
            // get readable thread name
            return getThreadDisplayName(perkId);
        }
        
        return null;
    }
    
    /**
     * The namespace is always dropped, and a leading "thread_" is also stripped for "ars" or
     * "ars_*" namespaces. For example, "ars_x:thread_quick_step" gives "Quick Step", while
     * "other:thread_quick_step" gives "Thread Quick Step".
     */
    private static String getThreadDisplayName(String perkId) {
        if (perkId == null || perkId.isEmpty()) {
            return null;
        }
        
        // handle specific mod namespaces
        int colonIndex = perkId.indexOf(':');
        if (colonIndex != -1) {
            String modId = perkId.substring(0, colonIndex);
            String itemName = perkId.substring(colonIndex + 1);
            
            
            // special handling for known mod patterns
            if (modId.startsWith("ars_") || modId.equals("ars")) {
                // arsnouveau format
                if (itemName.startsWith("thread_")) {
                    itemName = itemName.substring(7); // remove "thread_" prefix
                }
            }
            
            return formatThreadName(itemName);
        }
        
        // fallback to raw perk id
        return formatThreadName(perkId);
    }
    
    
    /**
     * Gives the player one thread item per string "perk" entry, using the second player call when
     * the inventory call returns false, then sets the marker. The "an_stack_perks" data is left in
     * place, so only the marker prevents a second payout.
     */
    private static void compensateExistingThreads(ItemStack stack, Player player) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return;
        
        // check if we've already processed this armor
        if (tag.m_128441_("ThreadEnhancerProcessed")) {
            return;
        }
        
        // we have arsnouveau threads, give the actual items
        if (tag.m_128425_("an_stack_perks", 10)) {
            CompoundTag stackPerks = tag.m_128469_("an_stack_perks");
            if (stackPerks.m_128425_("perks", 9)) {
                ListTag perks = stackPerks.m_128437_("perks", 10);
                
                for (int i = 0; i < perks.size(); i++) {
                    CompoundTag perk = perks.m_128728_(i);
                    // Type 8 is the string tag. Entries of any other type are skipped.
                    if (perk.m_128425_("perk", 8)) {
                        String perkId = perk.m_128461_("perk");
                        
                        ItemStack threadItem = createThreadItem(perkId);
                        if (threadItem != null && !threadItem.m_41619_()) {
                            if (!player.m_150109_().m_36054_(threadItem)) {
                                player.m_36176_(threadItem, false);
                            }
                            
                            player.m_213846_(
                                Component.m_237113_("Retrieved thread from armor: ")
                                    .m_130940_(ChatFormatting.YELLOW)
                                    .m_7220_(Component.m_237113_(getThreadDisplayName(perkId))
                                        .m_130940_(ChatFormatting.WHITE))
                            );
                        }
                    }
                }
            }
        }
        
        // mark as processed
        tag.m_128379_("ThreadEnhancerProcessed", true);
    }
    
    /**
     * Tries the perk id as an item id, then again with every "_perk" and "perk_" removed, so
     * "mod:swift_perk" becomes "mod:swift". An invalid id throws inside the try and ends in the
     * final return.
     */
    private static ItemStack createThreadItem(String perkId) {
        try {
            ResourceLocation itemId = new ResourceLocation(perkId);
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            if (item != null) {
                return new ItemStack(item);
            }
            
            String threadItemId = perkId.replace("_perk", "").replace("perk_", "");
            if (!threadItemId.equals(perkId)) {
                itemId = new ResourceLocation(threadItemId);
                item = ForgeRegistries.ITEMS.getValue(itemId);
                if (item != null) {
                    return new ItemStack(item);
                }
            }
        } catch (Exception e) {
        }
        
        return ItemStack.f_41583_;
    }
    
    /**
     * Capitalizes only the first letter of each underscore part, leaves the rest unchanged and
     * skips empty parts. Null or empty input gives "Unknown".
     */
    private static String formatThreadName(String name) {
        if (name == null || name.isEmpty()) {
            return "Unknown";
        }
        
        String[] parts = name.split("_");
        StringBuilder formatted = new StringBuilder();
        
        for (String part : parts) {
            if (part.length() > 0) {
                formatted.append(Character.toUpperCase(part.charAt(0)));
                formatted.append(part.substring(1));
                formatted.append(" ");
            }
        }
        
        return formatted.toString().trim();
    }
}
