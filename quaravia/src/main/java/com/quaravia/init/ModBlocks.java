package com.quaravia.init;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles block registration for Ars Thread Expansion
 */
public class ModBlocks {
    /**
     * The register is created under the mod id but holds no entries, so no blocks are added.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "quaravia");
    
    // Currently no blocks to register
}
