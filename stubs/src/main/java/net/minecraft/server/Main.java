// Stand-in for the Minecraft server with Forge and Ars Nouveau loaded: it does the host's part and
// no more. It registers the items, enchantments and perks the mods use, loads each mod by its
// @Mod class, posts RegisterCommandsEvent, makes one operator player, Steve, and then runs lines
// from standard input: a line starting with "/" is a command run as Steve, any other line is one
// thing a player does, posted as the events the game would fire.
package net.minecraft.server;

import alexthw.ars_elemental.recipe.ElementalArmorRecipe;
import com.hollingsworth.arsnouveau.api.enchanting_apparatus.ArmorUpgradeRecipe;
import com.hollingsworth.arsnouveau.api.perk.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.api.perk.IPerk;
import com.hollingsworth.arsnouveau.api.perk.IPerkHolder;
import com.hollingsworth.arsnouveau.api.perk.PerkInstance;
import com.hollingsworth.arsnouveau.api.perk.PerkRegistry;
import com.hollingsworth.arsnouveau.api.perk.PerkSlot;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.client.renderer.tile.AlterationTableRenderer;
import com.hollingsworth.arsnouveau.common.armor.MagicArmor;
import com.hollingsworth.arsnouveau.common.block.tile.AlterationTile;
import com.hollingsworth.arsnouveau.common.block.tile.EnchantingApparatusTile;
import com.hollingsworth.arsnouveau.common.perk.RepairingPerk;
import com.hollingsworth.arsnouveau.common.perk.WardingPerk;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ArmorStandArmorModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.ChatFormatting;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Minecraft's own server Main reads options such as nogui from its arguments and starts a
 * dedicated server from server.properties; this one takes mod class names as its arguments and
 * drives one player from standard input.
 */
public class Main {
    private static final String[] ROMAN = {"0", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
    // The pedestal item each tier of the apparatus's armor upgrade recipe asks for, as many as its tier.
    private static final Map<Integer, String> PEDESTAL = Map.of(1, "minecraft:gold_ingot", 2, "minecraft:diamond", 3, "minecraft:nether_star");
    private static Main instance;

    public final Level level = new Level(false);
    public final ServerPlayer player = new ServerPlayer(level, "Steve");
    public final AlterationTile table = new AlterationTile();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private ItemEntity tossed;

    public static void main(String[] args) throws Exception {
        List<Class<?>> mods = new ArrayList<>();
        for (String name : args) {
            mods.add(Class.forName(name));
        }
        Main server = start(mods.toArray(Class<?>[]::new));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            server.run(line).forEach(System.out::println);
        }
    }

    // One server a process, as the game has: later calls return the running one.
    public static synchronized Main start(Class<?>... mods) throws ReflectiveOperationException {
        if (instance == null) {
            registerContent();
            for (Class<?> mod : mods) {
                Language.load(mod.getAnnotation(Mod.class).value());
                mod.getDeclaredConstructor().newInstance();
            }
            instance = new Main();
            MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(instance.dispatcher));
        }
        return instance;
    }

    private static void registerContent() {
        String[][] pieces = {{"helmet", "HEAD"}, {"chestplate", "CHEST"}, {"leggings", "LEGS"}, {"boots", "FEET"}};
        for (String material : List.of("iron", "diamond")) {
            for (String[] piece : pieces) {
                ForgeRegistries.ITEMS.register("minecraft:" + material + "_" + piece[0], new ArmorItem(() -> material, EquipmentSlot.valueOf(piece[1])));
            }
        }
        for (String id : List.of("minecraft:stick", "minecraft:gold_ingot", "minecraft:diamond", "minecraft:nether_star")) {
            ForgeRegistries.ITEMS.register(id, new Item());
        }
        ForgeRegistries.ENCHANTMENTS.register("minecraft:protection", new Enchantment());
        ForgeRegistries.ENCHANTMENTS.register("minecraft:unbreaking", new Enchantment());
        // Another mod's armor, whose material name carries its namespace.
        ForgeRegistries.ITEMS.register("examplemod:steel_helmet", new ArmorItem(() -> "examplemod:steel", EquipmentSlot.HEAD));
        ForgeRegistries.ITEMS.register("ars_nouveau:arcanist_robes", new MagicArmor(EquipmentSlot.CHEST));
        for (IPerk perk : List.of(RepairingPerk.INSTANCE, WardingPerk.INSTANCE)) {
            PerkRegistry.registerPerk(perk);
            ForgeRegistries.ITEMS.register(perk.getRegistryName().toString(), new Item());
        }
    }

    // Runs one line and returns what it prints, the player's new chat messages last.
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        String[] words = line.trim().split(" +");
        try {
            // Only a line starting with "/" is a command here, and it runs as Steve at permission
            // level 4; the game's dedicated server runs every console line as the server's own
            // source, with or without a leading slash.
            if (line.startsWith("/")) {
                dispatcher.execute(line.substring(1), new CommandSourceStack(player, 4));
            } else {
                act(words, out);
            }
        } catch (CommandSyntaxException | IllegalArgumentException e) {
            out.add(e.getMessage());
        } catch (RuntimeException e) {
            out.add("Could not do that: " + e);
        }
        player.messages.forEach(message -> out.add(message.getString()));
        player.messages.clear();
        return out;
    }

    private void act(String[] words, List<String> out) {
        ItemStack held = hand();
        switch (words[0]) {
            case "give" -> setHand(new ItemStack(item(words[1])));
            case "show" -> show(out);
            case "tooltip" -> tooltip(held).forEach(line -> out.add(line.getString() + style(line)));
            case "tick" -> {
                // Each count is one game tick: the time moves on, then only the player's START and
                // END tick events fire, with none of the server or level tick events the game
                // posts around them.
                for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                    level.gameTime++;
                    MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                    MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
                }
            }
            case "craft" -> {
                ItemStack crafted = new ItemStack(item(words[1]));
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, crafted));
                player.m_150109_().m_36054_(crafted);
            }
            case "toss" -> {
                setHand(ItemStack.f_41583_);
                // The toss event's outcome is not checked, so the stack leaves the hand whatever
                // listeners do; the game's toss hook drops the entity only when the event is not
                // canceled.
                tossed = player.m_36176_(held, true);
                MinecraftForge.EVENT_BUS.post(new ItemTossEvent(tossed, player));
            }
            case "pickup" -> {
                ItemEntity entity = words.length > 1 ? new ItemEntity(level, new ItemStack(item(words[1]))) : tossed;
                if (entity == null) {
                    throw new IllegalArgumentException("Nothing to pick up");
                }
                MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, entity));
                // The stack goes into the inventory whatever the pickup event's listeners do; the
                // game skips the pickup when that event is canceled.
                player.m_150109_().m_36054_(entity.m_32055_());
                level.entities.remove(entity);
                tossed = null;
            }
            case "table" -> {
                table.setArmorStack(held, player);
                out.add(hand() == held ? "The table refused " + key(held) : "Placed " + key(held) + " on the table");
            }
            case "thread" -> {
                IPerk perk = PerkRegistry.getPerk(new ResourceLocation(words[1]));
                boolean applied = perk != null && PerkUtil.getPerkHolder(table.armorStack) instanceof ArmorPerkHolder holder && holder.addPerk(perk);
                out.add(applied ? "Applied " + words[1] : "No free thread slot for " + words[1]);
            }
            case "take" -> {
                setHand(table.armorStack);
                table.armorStack = ItemStack.f_41583_;
            }
            case "wear" -> {
                int slot = ((ArmorItem) held.m_41720_()).m_40402_().ordinal() - 2;
                setHand(player.m_150109_().f_35975_.get(slot));
                player.m_150109_().f_35975_.set(slot, held);
            }
            case "enchant" -> {
                if (ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(words[1])) == null) {
                    throw new IllegalArgumentException("Unknown enchantment: " + words[1]);
                }
                CompoundTag enchantment = new CompoundTag();
                enchantment.m_128359_("id", words[1]);
                enchantment.m_128405_("lvl", Integer.parseInt(words[2]));
                ListTag enchantments = held.m_41784_().m_128437_("Enchantments", 10);
                enchantments.add(enchantment);
                held.m_41784_().m_128365_("Enchantments", enchantments);
            }
            case "damage" -> held.setDamage(held.getDamage() + Integer.parseInt(words[1]));
            case "attributes" -> {
                for (ItemStack worn : player.m_6168_()) {
                    for (EquipmentSlot slot : EquipmentSlot.values()) {
                        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(worn, slot);
                        MinecraftForge.EVENT_BUS.post(event);
                        event.getModifiers().forEach((attribute, modifier) -> out.add(key(worn) + " " + slot.m_20751_() + ": " + attribute + " " + modifier));
                    }
                }
            }
            case "apparatus" -> {
                int tier = Integer.parseInt(words[1]);
                List<ItemStack> pedestals = Arrays.stream(words, 2, words.length).map(id -> new ItemStack(item(id))).toList();
                ArmorUpgradeRecipe recipe = new ArmorUpgradeRecipe(tier, Collections.nCopies(tier, Ingredient.of(item(PEDESTAL.get(tier)))));
                EnchantingApparatusTile apparatus = new EnchantingApparatusTile();
                boolean match = recipe.isMatch(pedestals, held, apparatus, player);
                out.add(match ? "The tier " + tier + " armor upgrade matched" : "The tier " + tier + " armor upgrade did not match");
                if (match) {
                    setHand(recipe.getResult(pedestals, held, apparatus));
                }
            }
            case "elemental" -> {
                ItemStack result = new ElementalArmorRecipe(Integer.parseInt(words[1])).getResult(List.of(), held, new EnchantingApparatusTile());
                setHand(result);
                IPerkHolder<ItemStack> holder = PerkUtil.getPerkHolder(result);
                out.add(holder == null ? "No perk holder" : "Perk holder tier " + holder.getTier());
            }
            case "render" -> {
                MultiBufferSource buffers = new MultiBufferSource();
                ArmorStandArmorModel model = new ArmorStandArmorModel(Minecraft.m_91087_().m_167973_().m_171103_(ModelLayers.f_171261_));
                PoseStack poseStack = new PoseStack();
                new AlterationTableRenderer().renderArmorPiece(table, table.armorStack, poseStack, buffers, 15728880, model);
                out.addAll(buffers.drawn);
                // The game checks this after each frame, as a pose left pushed corrupts the next one.
                if (!poseStack.clear()) {
                    throw new IllegalStateException("Pose stack not empty");
                }
            }
            default -> throw new IllegalArgumentException("Unknown action: " + words[0]);
        }
    }

    // The tooltip as the game builds it: the name, enchantments, then what Ars Nouveau adds for a
    // perk holder; then ItemTooltipEvent lets the mods change it.
    private List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // The name is built from the registry path, and no attribute lines follow later; the game
        // translates the item's description id and lists the armor's attribute modifiers.
        lines.add(Component.m_237113_(name(key(stack).getPath())));
        CompoundTag tag = stack.m_41784_();
        ListTag enchantments = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < enchantments.size(); i++) {
            CompoundTag enchantment = enchantments.m_128728_(i);
            // The name comes from the id's path and is always gray; the game translates the
            // enchantment's description id and colours curses red.
            lines.add(Component.m_237113_(name(new ResourceLocation(enchantment.m_128461_("id")).getPath()) + " " + roman(enchantment.m_128451_("lvl"))).m_130940_(ChatFormatting.GRAY));
        }
        IPerkHolder<ItemStack> holder = PerkUtil.getPerkHolder(stack);
        if (holder != null) {
            lines.add(Component.m_237113_("Tier " + roman(holder.getTier() + 1)));
            List<PerkInstance> perks = holder.getPerkInstances();
            for (PerkSlot slot : holder.getSlotsForTier()) {
                String perk = perks.stream().filter(instance -> instance.getSlot() == slot).findFirst()
                        .map(instance -> name(instance.getPerk().getRegistryName().getPath().replace("thread_", ""))).orElse("Empty");
                lines.add(Component.m_237113_(perk + " " + roman(slot.value)));
            }
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, player, lines));
        return lines;
    }

    private void show(List<String> out) {
        List<ItemStack> items = player.m_150109_().f_35974_;
        for (int i = 0; i < items.size(); i++) {
            describe(i == 0 ? "hand" : "slot " + i, items.get(i), out);
        }
        for (ItemStack worn : player.m_6168_()) {
            describe("worn", worn, out);
        }
        describe("table", table.armorStack, out);
    }

    private static void describe(String where, ItemStack stack, List<String> out) {
        if (!stack.m_41619_()) {
            out.add(where + ": " + key(stack) + (stack.m_41782_() ? " " + stack.m_41783_() : "") + (stack.m_41768_() ? " damage " + stack.getDamage() : ""));
        }
    }

    private static String style(Component line) {
        return line instanceof MutableComponent component && !component.getStyle().isEmpty() ? " " + component.getStyle().toString().toLowerCase() : "";
    }

    private static String roman(int number) {
        // Levels past 10 print as digits here; the game looks up enchantment.level.N, and English
        // has entries only for 1 to 10, so a higher level shows that raw key.
        return number >= 0 && number < ROMAN.length ? ROMAN[number] : String.valueOf(number);
    }

    // "diamond_helmet" reads "Diamond Helmet"
    private static String name(String path) {
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    private static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) {
            throw new IllegalArgumentException("Unknown item: " + id);
        }
        return item;
    }

    private static ResourceLocation key(ItemStack stack) {
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_());
    }

    public ItemStack hand() {
        return player.m_21120_(InteractionHand.MAIN_HAND);
    }

    private void setHand(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }
}
