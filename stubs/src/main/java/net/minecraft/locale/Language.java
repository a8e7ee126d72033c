// Stand-in for Minecraft 1.19.2's Language: English texts read from assets/<modid>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Map<String, String> TEXTS = new HashMap<>();

    public static void load(String modId) {
        InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json");
        if (in != null) {
            JsonObject texts = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            texts.keySet().forEach(key -> TEXTS.put(key, texts.get(key).getAsString()));
        }
    }

    // An unknown key stands for itself, as in the game.
    public static String translate(String key, Object[] args) {
        String text = TEXTS.get(key);
        // Formats with String.format, so any format specifier works; the game accepts only %s,
        // %n$s and %%.
        return text == null ? key : String.format(text, Arrays.stream(args).map(String::valueOf).toArray());
    }
}
