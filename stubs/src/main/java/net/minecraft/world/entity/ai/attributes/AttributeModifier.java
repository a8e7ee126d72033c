// Stand-in for Minecraft 1.19.2's AttributeModifier: id, name, amount and operation.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public enum Operation {
        ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL
    }

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    // getName
    public String m_22214_() {
        return name;
    }

    // getAmount
    public double m_22218_() {
        return amount;
    }

    // getOperation
    public Operation m_22217_() {
        return operation;
    }

    /**
     * The game prints these as AttributeModifier{amount=..., operation=..., name='...', id=...},
     * which is different text.
     */
    public String toString() {
        return name + " " + amount + " " + operation + " " + id;
    }
}
