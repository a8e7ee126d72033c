package com.quaravia.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles item registration for Ars Thread Expansion
 */
public class ModItems {
    /**
     * The register is created under the mod id but holds no entries, so no items are added.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "quaravia");
    
    // Currently no items to register
}
