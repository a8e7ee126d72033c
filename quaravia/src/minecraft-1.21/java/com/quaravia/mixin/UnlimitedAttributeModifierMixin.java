/*
 * Hooks the start of ItemAttributeModifiers.withModifierAdded so that adding a thread_ modifier
 * that matches existing entries merges them into one. It checks the plugin's per-operation switch,
 * scans the current entries, folds every match into a single amount, and replaces the result. When
 * nothing matches, it returns early and the original method runs as usual.
 */
package com.quaravia.mixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemAttributeModifiers.class, remap = false)
public class UnlimitedAttributeModifierMixin {

    /**
     * Collapses existing thread_* modifiers that share the added modifier's
     * attribute, id and operation into one entry carrying the combined amount
     * (multiplied for ADD_MULTIPLIED_TOTAL, summed otherwise).
     */
    @Inject(method = "withModifierAdded", at = @At("HEAD"), cancellable = true, remap = false)
    private void celine$sumDuplicateThreadModifier(
            Holder<Attribute> holder,
            AttributeModifier modifier,
            EquipmentSlotGroup slot,
            CallbackInfoReturnable<ItemAttributeModifiers> cir
    ) {
        ResourceLocation id = modifier.id();
        // Only the id path is checked; the namespace is ignored.
        if (!id.getPath().startsWith("thread_")) return;

        AttributeModifier.Operation op = modifier.operation();
        // The enum constant name matches the strings compared in isOperationEnabled.
        if (!ThreadStackingMixinPlugin.isOperationEnabled(op.name())) return;

        // The cast goes through Object because the mixin class is not statically an
        // ItemAttributeModifiers.
        ItemAttributeModifiers original = (ItemAttributeModifiers) (Object) this;
        List<ItemAttributeModifiers.Entry> entries = original.modifiers();

        boolean found = false;
        double summed = modifier.amount();
        // The extra capacity leaves room for the combined entry added after the loop.
        List<ItemAttributeModifiers.Entry> newList = new ArrayList<>(entries.size() + 1);

        for (ItemAttributeModifiers.Entry entry : entries) {
            AttributeModifier existing = entry.modifier();
            if (entry.attribute().equals(holder)
                    && existing.id().equals(id)
                    && existing.operation() == op
                    && existing.id().getPath().startsWith("thread_")) {
                // ADD_MULTIPLIED_TOTAL factors compound: adding 0.1 to an existing 0.2 gives 1.1 ×
                // 1.2 − 1 = 0.32, while other operations give 0.1 + 0.2 = 0.3. Several matches
                // fold in list order.
                summed = op == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                        ? (1.0D + summed) * (1.0D + existing.amount()) - 1.0D
                        : summed + existing.amount();
                found = true;
            } else {
                newList.add(entry);
            }
        }

        // With no match, the original method adds the modifier itself.
        if (!found) return;

        AttributeModifier combined = new AttributeModifier(id, summed, op);
        // The combined entry goes last and takes this call's slot; the slots of matched entries
        // are dropped.
        newList.add(new ItemAttributeModifiers.Entry(holder, combined, slot));
        // Setting the return value on this cancellable injection skips the original method body.
        // The tooltip flag is carried over.
        cir.setReturnValue(new ItemAttributeModifiers(List.copyOf(newList), original.showInTooltip()));
    }
}
