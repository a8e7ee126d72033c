// Stand-in for Forge's DeferredRegister: entries a mod adds to a registry when the mod bus fires.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private DeferredRegister() {
    }

    public static <T> DeferredRegister<T> create(ForgeRegistry<T> registry, String modId) {
        return new DeferredRegister<>();
    }

    // The mod's registers hold no entries, so attaching them adds nothing.
    public void register(IEventBus modEventBus) {
    }
}
