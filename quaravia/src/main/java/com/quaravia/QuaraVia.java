/*
 * Forge mod entry point. The constructor logs a banner, attaches the item and block registers to
 * the mod event bus, and registers the thread config. It then subscribes the thread handlers to
 * the Forge game bus, along with this instance, which carries command registration.
 */
package com.quaravia;

import com.quaravia.client.AlterationTableFixHandler;
import com.quaravia.init.ModBlocks;
import com.quaravia.init.ModItems;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// mod class main entry point with banner and event subscribers
@Mod("quaravia")
public class QuaraVia {
    public static final String MODID = "quaravia";
    public static final Logger LOGGER = LoggerFactory.getLogger(QuaraVia.class);
    
    // main constructor
    // registers items, blocks, config, and event handlers
    public QuaraVia() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        
        // display startup banner
        displayBanner();
        
        // register game objects
        ModItems.ITEMS.register(modEventBus);
        // The deferred registers must be bound to the mod bus during construction, or their
        // entries are never added to the game registries.
        ModBlocks.BLOCKS.register(modEventBus);
        
        // register config handlers
        DefaultThreadsConfig.register();
        
        // register event handlers
        MinecraftForge.EVENT_BUS.register(ArmorThreadManager.class);
        // Registering a Class subscribes only its static handlers, so the instance itself is
        // registered to deliver the non-static onRegisterCommands.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(ThreadAttributeHandler.class);
        MinecraftForge.EVENT_BUS.register(ThreadRepairHandler.class);
        MinecraftForge.EVENT_BUS.register(AlterationTableFixHandler.class);
        
        LOGGER.info("Registered ThreadAttributeHandler for attribute-based perks");
        LOGGER.info("Registered ThreadRepairHandler for Thread of Repairing");
    }
    
    // displays initialization banner to console
    private void displayBanner() {
        LOGGER.info("=====================================");
        LOGGER.info(" ArsThread Expansion - Port Initialized");
        LOGGER.info("=====================================");
    }
    
    // event handler for command registration
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Runs each time commands are (re)built, adding the thread modify command to that
        // dispatcher.
        ThreadModifyCommand.register(event.getDispatcher());
    }
}
