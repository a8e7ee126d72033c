// Stand-in for Minecraft 1.19.2's MutableComponent: text, style and appended parts; translatable
// text resolves through the loaded mods' English language files.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    /**
     * Formats are kept as a set of every one added, so two colours both stay; the game's Style
     * holds one colour, and a later colour replaces the earlier one.
     */
    private final Set<ChatFormatting> style = new LinkedHashSet<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    // withStyle
    public MutableComponent m_130940_(ChatFormatting format) {
        style.add(format);
        return this;
    }

    // withStyle, several at once
    public MutableComponent m_130944_(ChatFormatting... formats) {
        style.addAll(Arrays.asList(formats));
        return this;
    }

    // append
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Set<ChatFormatting> getStyle() {
        return style;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : Language.translate(key, args));
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }
}
