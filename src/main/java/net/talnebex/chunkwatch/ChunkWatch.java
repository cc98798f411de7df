/*
 * Mod entry point that registers the server config spec and puts the command handler on the game
 * event bus.
 */
package net.talnebex.chunkwatch;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(ChunkWatch.MODID)
public class ChunkWatch {

	public static final String MODID = "chunk_watch";
	public static final Logger LOGGER = LogManager.getLogger(MODID);

	public ChunkWatch(IEventBus modEventBus) {
		// The SERVER type makes these settings per world, read from the world's serverconfig
		// folder, which is also where reload reads them again.
		ModLoadingContext.get().getActiveContainer().registerConfig(ModConfig.Type.SERVER, CWConfig.SPEC);
		NeoForge.EVENT_BUS.register(ChunkWatchEvents.class);
	}
}
