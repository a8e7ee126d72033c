// Stand-in for Minecraft 1.19.2's Player: inventory, hands, armor and the chat messages it is sent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public final String name;
    public final List<Component> messages = new ArrayList<>();
    private final Inventory inventory = new Inventory();

    public Player(Level level, String name) {
        super(level);
        this.name = name;
        level.players.add(this);
    }

    // getInventory
    public Inventory m_150109_() {
        return inventory;
    }

    public Iterable<ItemStack> m_6168_() {
        return inventory.f_35975_;
    }

    /**
     * The main hand is always item slot 0 here; the game uses the selected hotbar slot.
     */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.f_35974_.get(0) : inventory.offhand;
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.f_35974_.set(0, stack);
        } else {
            inventory.offhand = stack;
        }
    }

    // drop: the stack lands in the level as an item entity
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        // Even an empty stack lands as an entity, with no position, motion, pickup delay or
        // thrower; the game returns null for an empty stack.
        ItemEntity entity = new ItemEntity(f_19853_, stack);
        f_19853_.entities.add(entity);
        return entity;
    }

    // sendSystemMessage
    public void m_213846_(Component message) {
        messages.add(message);
    }
}
