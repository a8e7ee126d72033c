// Stand-in for Minecraft 1.19.2's CompoundTag: named tags with typed lookups, as the game stores them.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    // A plain value: byte (1), int (3), long (4) or string (8).
    private record Value(byte id, Object value) implements Tag {
        public byte getId() {
            return id;
        }

        public Tag copy() {
            return this;
        }

        public String toString() {
            return switch (id) {
                case 1 -> value + "b";
                case 4 -> value + "L";
                case 8 -> "\"" + value + "\"";
                default -> String.valueOf(value);
            };
        }
    }

    public byte getId() {
        return 10;
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    // contains(key, type); type 99 is any number
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == 99 && tag instanceof Value v && v.value instanceof Number);
    }

    // contains(key)
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    // put
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    // putString
    public void m_128359_(String key, String value) {
        tags.put(key, new Value((byte) 8, value));
    }

    // putInt
    public void m_128405_(String key, int value) {
        tags.put(key, new Value((byte) 3, value));
    }

    // putLong
    public void m_128356_(String key, long value) {
        tags.put(key, new Value((byte) 4, value));
    }

    // putBoolean
    public void m_128379_(String key, boolean value) {
        tags.put(key, new Value((byte) 1, (byte) (value ? 1 : 0)));
    }

    // remove
    public void m_128473_(String key) {
        tags.remove(key);
    }

    // getString: "" when absent or not a string
    public String m_128461_(String key) {
        return m_128425_(key, 8) ? (String) ((Value) tags.get(key)).value : "";
    }

    // getInt: 0 when absent or not a number
    public int m_128451_(String key) {
        return m_128425_(key, 99) ? ((Number) ((Value) tags.get(key)).value).intValue() : 0;
    }

    // getCompound: the stored compound, or a new empty one
    public CompoundTag m_128469_(String key) {
        return m_128425_(key, 10) ? (CompoundTag) tags.get(key) : new CompoundTag();
    }

    // getList: the stored list when its elements are of the type, or a new empty one
    public ListTag m_128437_(String key, int type) {
        if (m_128425_(key, 9)) {
            ListTag list = (ListTag) tags.get(key);
            if (list.isEmpty() || list.getElementType() == type) {
                return list;
            }
        }
        return new ListTag();
    }

    public String toString() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
