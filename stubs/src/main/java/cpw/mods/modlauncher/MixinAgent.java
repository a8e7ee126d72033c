// Stand-in for Forge's mod launcher (the part that applies mixins), written for this project.
// A Java agent: it starts the real Mixin library, adds the mixin configs named in the agent's
// argument and applies the mixins to every class loaded after it.
// Use: java -javaagent:stubs/target/stubs-1.0.jar=quaravia.mixins.json ...
package cpw.mods.modlauncher;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class MixinAgent {

    private static final String[] SKIPPED = {
        "org.spongepowered.", "org.objectweb.", "java.", "javax.", "jdk.", "sun.", "com.sun.",
        "cpw.mods.modlauncher."
    };

    public static void premain(String args, Instrumentation inst) throws Exception {
        if (System.getProperty("mixin.service") == null) {
            System.setProperty("mixin.service", MixinService.class.getName());
        }
        MixinBootstrap.init();
        if (args != null) {
            for (String config : args.split(",")) {
                if (!config.isBlank()) {
                    Mixins.addConfiguration(config.trim());
                }
            }
        }
        // A single-player game runs client and server in one process: client mixins apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase",
                MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = MixinService.getTransformer();
        if (transformer == null) {
            throw new IllegalStateException("Mixin offered no transformer to " + MixinService.NAME);
        }
        inst.addTransformer(new Transformer(transformer));
    }

    static boolean skipped(String name) {
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer transformer;

        Transformer(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            // Bootstrap classes (null loader), hidden and lambda classes (null name) are left alone.
            if (loader == null || internalName == null || redefined != null) {
                return null;
            }
            String name = internalName.replace('/', '.');
            if (skipped(name)) {
                return null;
            }
            try {
                byte[] result = transformer.transformClassBytes(name, name, bytes);
                return result == bytes ? null : result;
            } catch (Throwable t) {
                System.err.println("[" + MixinService.NAME + "] failed to transform " + name);
                t.printStackTrace();
                return null;
            }
        }
    }
}
