/*
 * Hooks the mod into the server: it registers the command, a per-tick trail update, death and
 * connection handlers, and the marker payload, and routes every event into TrailManager. Trail
 * data is loaded when the server starts, saved before each world save and again while stopping,
 * and cleared once the server has stopped.
 */
package com.obbevio.izsurucu;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IzSurucu implements ModInitializer {
	public static final String MOD_ID = "izsurucu";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		CommandRegistrationCallback.EVENT.register(
				(dispatcher, buildContext, selection) -> IzCommand.register(dispatcher));

		ServerTickEvents.END_SERVER_TICK.register(TrailManager::tick);

		// Oyuncu öldüğünde TrailManager'a bildir.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
			// Deaths of non-player entities are ignored; only players get a death mark.
			if (entity instanceof ServerPlayer player) {
				TrailManager.markDeath(player);
			}
		});

		// İşaret listesini oyuncuya giriş anında gönder.
		PayloadTypeRegistry.clientboundPlay().register(MarkerSyncPayload.TYPE, MarkerSyncPayload.CODEC);
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
				TrailManager.syncMarkers(handler.player));

		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
				TrailManager.onDisconnect(handler.player));
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			// Loading runs before the purge so it can tell owned display entities from orphaned
			// ones.
			TrailManager.load(server);
			// Sahipsiz kalmış gösterim varlıklarını temizle.
			TrailManager.purgeOrphanDisplays(server);
		});
		ServerLifecycleEvents.BEFORE_SAVE.register((server, flush, force) -> TrailManager.save(server));
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			// Guiding is stopped before the final save, so the save runs after it ends.
			TrailManager.stopAllGuiding();
			TrailManager.save(server);
		});
		// Clearing waits for SERVER_STOPPED so the save during SERVER_STOPPING still has the data.
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> TrailManager.clearAll());

		LOGGER.info("İz Sürücü hazır — ayak izlerin artık kaydediliyor!");
	}

	/**
	 * Builds an identifier in this mod's namespace, so id("marker_sync") gives
	 * izsurucu:marker_sync.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
