// Stand-in for Forge's ForgeRegistry: entries by id, in registration order.
package net.minecraftforge.registries;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements Iterable<V> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    public <T extends V> T register(String id, T value) {
        // A repeated id replaces the old entry here, where Forge throws.
        entries.put(new ResourceLocation(id), value);
        return value;
    }

    public ResourceLocation getKey(V value) {
        return entries.entrySet().stream().filter(e -> e.getValue() == value)
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public V getValue(ResourceLocation id) {
        return entries.get(id);
    }

    public Iterator<V> iterator() {
        return entries.values().iterator();
    }
}
