/*
 * Reads a simple key = value config file when the mixin config loads, appends any of the four
 * stacking keys that are missing with their defaults, and keeps the results in static volatile
 * flags. Mixin calls onLoad before it asks shouldApplyMixin, so the master flag read here decides
 * whether the modifier mixin is applied at all. The same flags answer isOperationEnabled, which
 * the mixin calls for each operation. Parsing is line-based regex matching, not a full TOML
 * parser.
 */
package com.quaravia.mixin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class ThreadStackingMixinPlugin implements IMixinConfigPlugin {
   /**
    * The path is relative, so it resolves against the process working directory.
    */
   private static final Path CONFIG_PATH = Path.of("config", "quaravia-thread-stacking.toml");
   /**
    * These are volatile so that threads calling isOperationEnabled see the values written during
    * load. The initial values match the fallbacks used on failure.
    */
   private static volatile boolean enabled = true;
   private static volatile boolean allowAddValue = true;
   private static volatile boolean allowAddMultipliedBase = true;
   private static volatile boolean allowAddMultipliedTotal = false;

   @Override
   public void onLoad(String mixinPackage) {
      loadOrCreateConfig();
   }

   private static void loadOrCreateConfig() {
      try {
         Files.createDirectories(CONFIG_PATH.getParent());
         // A missing file starts as one comment line, so every key counts as missing and all four
         // defaults get written out.
         String content = Files.notExists(CONFIG_PATH)
            ? "# Morgan's ArsThread Unlimited\n"
            : Files.readString(CONFIG_PATH, StandardCharsets.UTF_8);
         // Only keys absent from the file are appended. Existing lines are never rewritten, even
         // when their values cannot be parsed.
         StringBuilder missing = new StringBuilder();
         if (!hasKey(content, "enableThreadAttributeStacking")) {
            missing.append("enableThreadAttributeStacking = true\n");
         }
         if (!hasKey(content, "allowAddValue")) {
            missing.append("allowAddValue = true\n");
         }
         if (!hasKey(content, "allowAddMultipliedBase")) {
            missing.append("allowAddMultipliedBase = true\n");
         }
         if (!hasKey(content, "allowAddMultipliedTotal")) {
            missing.append("allowAddMultipliedTotal = false\n");
         }
         if (missing.length() > 0) {
            // This makes the appended block start on its own line; otherwise the first key would
            // join the file's last line.
            if (!content.isEmpty() && !content.endsWith("\n")) {
               content += "\n";
            }
            // The header is added once. A later run that appends more keys reuses it.
            if (!content.contains("# Operation controls")) {
               content += "\n# Operation controls (automatically added without replacing existing values)\n";
            }
            content += missing;
            // The file is written only when something was appended, so a complete file is left
            // untouched.
            Files.writeString(CONFIG_PATH, content, StandardCharsets.UTF_8);
         }
         // Flags are parsed from the in-memory content, which already includes appended defaults,
         // so a fresh file yields true, true, true, false.
         enabled = readBoolean(content, "enableThreadAttributeStacking", true);
         allowAddValue = readBoolean(content, "allowAddValue", true);
         allowAddMultipliedBase = readBoolean(content, "allowAddMultipliedBase", true);
         allowAddMultipliedTotal = readBoolean(content, "allowAddMultipliedTotal", false);
         System.out.println("[Morgan's ArsThread Unlimited] Stacking config: enabled=" + enabled
            + ", ADD_VALUE=" + allowAddValue
            + ", ADD_MULTIPLIED_BASE=" + allowAddMultipliedBase
            + ", ADD_MULTIPLIED_TOTAL=" + allowAddMultipliedTotal);
      } catch (IOException | SecurityException e) {
         // Any file failure leaves all four flags at their defaults, so the mixin still runs with
         // stacking on.
         System.err.println("[Morgan's ArsThread Unlimited] Could not read stacking config; using defaults: " + e);
         enabled = true;
         allowAddValue = true;
         allowAddMultipliedBase = true;
         allowAddMultipliedTotal = false;
      }
   }

   private static boolean hasKey(String text, String key) {
      // This matches the key at the start of any line, after optional whitespace, followed by "=",
      // whatever the value is. So "allowAddValue = yes" counts as present.
      return Pattern.compile("(?m)^\\s*" + Pattern.quote(key) + "\\s*=").matcher(text).find();
   }

   private static boolean readBoolean(String text, String key, boolean defaultValue) {
      // The value must be lowercase true or false, optionally followed by a # comment.
      // "allowAddValue = false # off" gives false, while "False" or "yes" falls back to
      // defaultValue. The first matching line wins.
      Matcher matcher = Pattern.compile("(?m)^\\s*" + Pattern.quote(key) + "\\s*=\\s*(true|false)\\s*(?:#.*)?$")
         .matcher(text);
      return matcher.find() ? Boolean.parseBoolean(matcher.group(1)) : defaultValue;
   }

   public static boolean isOperationEnabled(String operationName) {
      // The master switch overrides every operation. Any other name, including null, returns
      // false.
      if (!enabled) {
         return false;
      }
      if ("ADD_VALUE".equals(operationName)) {
         return allowAddValue;
      }
      if ("ADD_MULTIPLIED_BASE".equals(operationName)) {
         return allowAddMultipliedBase;
      }
      if ("ADD_MULTIPLIED_TOTAL".equals(operationName)) {
         return allowAddMultipliedTotal;
      }
      return false;
   }

   @Override
   public String getRefMapperConfig() {
      return null;
   }

   @Override
   public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
      // Only the modifier mixin is gated, by class-name suffix; every other mixin in the config is
      // applied.
      if (mixinClassName.endsWith("UnlimitedAttributeModifierMixin")) {
         return enabled;
      }
      return true;
   }

   @Override
   public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
   }

   @Override
   public List<String> getMixins() {
      // Returning null adds no mixins beyond those listed in the config.
      return null;
   }

   @Override
   public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
   }

   @Override
   public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
   }
}
