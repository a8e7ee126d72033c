// Stand-in for Minecraft 1.19.2's Attribute: a named entity attribute.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;

    public Attribute(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String toString() {
        return descriptionId;
    }
}
