/*
 * Builds the chat commands through which a player manages named markers, follows a guide,
 * teleports to a marker or follows another player. The same Brigadier tree is built twice from a
 * Words record: once under Turkish literals and once under English literals, plus a separate
 * /languages command. Every handler first resolves the calling player, which throws for non-player
 * sources. It then loads that player's state with TrailManager.trailOf, checks the input, changes
 * the state and calls TrailManager.syncMarkers after each change. It reports through localized
 * Lang messages and returns 1 on success and 0 on a rejected request.
 */
package com.obbevio.izsurucu;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Komut ağacı. Aynı yapı iki kökte kurulur:
 *   /iz ... (Türkçe sözcükler) ve /trail ... (İngilizce sözcükler);
 *   /languages ise oyuncunun dilini gösterir ya da değiştirir.
 */
public final class IzCommand {
	/** Son işarete bu uzaklık içindeyken tuş yeni işaret koymaz, son işareti yeniler. */
	private static final double NEAR_MARK_DISTANCE = 5;
	/** Işınlanmada her bu kadar blok için bir XP seviyesi alınır. */
	private static final double TELEPORT_BLOCKS_PER_LEVEL = 100;
	/**
	 * Serves as both the ceiling for same-dimension teleport cost and the flat cost for a
	 * cross-dimension teleport.
	 */
	private static final int TELEPORT_MAX_COST = 10;
	/**
	 * Checked by setMarker and renameMarker, so a 25-character name is rejected and a 24-character
	 * one is accepted; names from nextFreeMarkerName skip this check.
	 */
	private static final int MAX_NAME_LENGTH = 24;

	/** İki dilin ağacı da aynı yapıyı kullanır; yalnız sözcükler değişir. */
	private record Words(String root, String drop, String go, String stop, String list,
			String remove, String rename, String clear, String status, String style,
			String tp, String follow,
			String nameArg, String newNameArg, String playerArg, String styleArg) {}

	/**
	 * Values are positional and must follow the record's component order; "stil" fills both the
	 * style literal and the style argument name.
	 */
	private static final Words TR_WORDS = new Words(
			"iz", "birak", "git", "dur", "liste", "sil",
			"adlandir", "temizle", "durum", "stil", "isinlan", "takip",
			"isim", "yeniisim", "oyuncu", "stil");
	/**
	 * Same layout as TR_WORDS, so both roots expose identical subcommands that differ only in
	 * their words.
	 */
	private static final Words EN_WORDS = new Words(
			"trail", "drop", "go", "stop", "list", "remove",
			"rename", "clear", "status", "style", "tp", "follow",
			"name", "newname", "player", "style");

	/**
	 * Offers the caller's own marker names for the quoted-string arguments; escapeIfRequired wraps
	 * names with spaces or quotes so the suggestion parses back to the same name.
	 */
	private static final SuggestionProvider<CommandSourceStack> MARKER_SUGGESTIONS =
			(ctx, builder) -> {
				// Throws for a non-player source, so the console gets no suggestions.
				ServerPlayer player = ctx.getSource().getPlayerOrException();
				for (String name : TrailManager.trailOf(player).markerNames()) {
					builder.suggest(StringArgumentType.escapeIfRequired(name));
				}
				return builder.buildFuture();
			};

	/** Stil adlarını oyuncunun dilinde öner. */
	private static final SuggestionProvider<CommandSourceStack> STYLE_SUGGESTIONS =
			(ctx, builder) -> {
				ServerPlayer player = ctx.getSource().getPlayerOrException();
				String lang = TrailManager.trailOf(player).getLanguage();
				for (String style : TrailManager.styleNamesFor(lang)) {
					// Style names go out unescaped because the style argument is parsed with
					// word(), not string().
					builder.suggest(style);
				}
				return builder.buildFuture();
			};

	private IzCommand() {}

	/**
	 * The "tusla" literal is attached to the builder returned for TR_WORDS before registration, so
	 * only /iz gains it and /trail does not.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(buildTree(TR_WORDS)
				// yalnız Türkçe dalda: /iz tusla
				.then(Commands.literal("tusla")
						.executes(ctx -> keyToggle(ctx.getSource()))));
		dispatcher.register(buildTree(EN_WORDS));
		// Only "en" and "tr" can be set; with no argument, the current language is shown instead.
		dispatcher.register(Commands.literal("languages")
				.executes(ctx -> showLanguage(ctx.getSource()))
				.then(Commands.literal("en").executes(ctx -> setLanguage(ctx.getSource(), "en")))
				.then(Commands.literal("tr").executes(ctx -> setLanguage(ctx.getSource(), "tr"))));
	}

	/**
	 * Each optional argument is made by giving both the literal and its argument node an executes
	 * call, and the literal-only path passes null so the handler chooses the default.
	 */
	private static LiteralArgumentBuilder<CommandSourceStack> buildTree(Words w) {
		return Commands.literal(w.root())
				// /iz birak [isim]  — varsayılan: iz (EN: mark)
				.then(Commands.literal(w.drop())
						.executes(ctx -> setMarker(ctx.getSource(), null))
						.then(Commands.argument(w.nameArg(), StringArgumentType.string())
								.executes(ctx -> setMarker(ctx.getSource(),
										StringArgumentType.getString(ctx, w.nameArg())))))
				// /iz git [isim]  — boşsa son işaret
				.then(Commands.literal(w.go())
						.executes(ctx -> startGuide(ctx.getSource(), null))
						.then(Commands.argument(w.nameArg(), StringArgumentType.string())
								.suggests(MARKER_SUGGESTIONS)
								.executes(ctx -> startGuide(ctx.getSource(),
										StringArgumentType.getString(ctx, w.nameArg())))))
				// /iz dur
				.then(Commands.literal(w.stop())
						.executes(ctx -> stopGuide(ctx.getSource())))
				// /iz liste
				.then(Commands.literal(w.list())
						.executes(ctx -> listMarkers(ctx.getSource())))
				// /iz sil <isim>
				.then(Commands.literal(w.remove())
						.then(Commands.argument(w.nameArg(), StringArgumentType.string())
								.suggests(MARKER_SUGGESTIONS)
								.executes(ctx -> removeMarker(ctx.getSource(),
										StringArgumentType.getString(ctx, w.nameArg())))))
				// /iz adlandir <isim> <yeniisim>
				.then(Commands.literal(w.rename())
						.then(Commands.argument(w.nameArg(), StringArgumentType.string())
								.suggests(MARKER_SUGGESTIONS)
								.then(Commands.argument(w.newNameArg(), StringArgumentType.string())
										.executes(ctx -> renameMarker(ctx.getSource(),
												StringArgumentType.getString(ctx, w.nameArg()),
												StringArgumentType.getString(ctx, w.newNameArg()))))))
				// /iz temizle
				.then(Commands.literal(w.clear())
						.executes(ctx -> clearTrail(ctx.getSource())))
				// /iz durum
				.then(Commands.literal(w.status())
						.executes(ctx -> status(ctx.getSource())))
				// /iz stil [isim]  — boşsa stilleri ve geçerli stili listeler
				.then(Commands.literal(w.style())
						.executes(ctx -> listStyles(ctx.getSource()))
						.then(Commands.argument(w.styleArg(), StringArgumentType.word())
								.suggests(STYLE_SUGGESTIONS)
								.executes(ctx -> setStyle(ctx.getSource(),
										StringArgumentType.getString(ctx, w.styleArg())))))
				// /iz isinlan [isim]  — boşsa son işaret
				.then(Commands.literal(w.tp())
						.executes(ctx -> teleport(ctx.getSource(), null))
						.then(Commands.argument(w.nameArg(), StringArgumentType.string())
								.suggests(MARKER_SUGGESTIONS)
								.executes(ctx -> teleport(ctx.getSource(),
										StringArgumentType.getString(ctx, w.nameArg())))))
				// /iz takip <oyuncu> — aynı boyuttaki bir oyuncuyu takip et
				.then(Commands.literal(w.follow())
						.then(Commands.argument(w.playerArg(), EntityArgument.player())
								.executes(ctx -> follow(ctx.getSource(),
										EntityArgument.getPlayer(ctx, w.playerArg())))));
	}

	/** Her dilin otomatik adı: tr "iz", en "mark". */
	private static String defaultMarker(ServerPlayer player) {
		// Every language value other than "tr", including null, yields "mark".
		return "tr".equals(TrailManager.trailOf(player).getLanguage()) ? "iz" : "mark";
	}

	private static int showLanguage(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		String lang = TrailManager.trailOf(player).getLanguage();
		// Any stored language other than "tr" is labelled English, matching defaultMarker's
		// fallback.
		String label = "tr".equals(lang) ? "Türkçe" : "English";
		source.sendSuccess(() -> Lang.of(player, "lang.current", label), false);
		return 1;
	}

	private static int setLanguage(CommandSourceStack source, String lang) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		TrailManager.trailOf(player).setLanguage(lang);
		// The sync runs after the language is stored, like every other trail change in this class.
		TrailManager.syncMarkers(player);
		source.sendSuccess(() -> Lang.of(player, "lang.set"), false);
		return 1;
	}

	private static int setMarker(CommandSourceStack source, String nameOrNull) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		// With no argument the name is "iz" or "mark", depending on the stored language.
		String name = nameOrNull != null ? nameOrNull : defaultMarker(player);
		if (name.isBlank() || name.length() > MAX_NAME_LENGTH) {
			source.sendFailure(Lang.of(player, "cmd.name_length", MAX_NAME_LENGTH));
			return 0;
		}
		// A false return is always reported as the marker limit, with TrailManager.MAX_MARKERS as
		// the number shown.
		if (!TrailManager.trailOf(player).setMarker(player, name)) {
			source.sendFailure(Lang.of(player, "cmd.limit", TrailManager.MAX_MARKERS));
			return 0;
		}
		TrailManager.syncMarkers(player);
		source.sendSuccess(() -> Lang.of(player, "cmd.marker_set", name, name), false);
		return 1;
	}

	private static int startGuide(CommandSourceStack source, String nameOrNull) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		TrailManager.Trail trail = TrailManager.trailOf(player);
		// An omitted name falls back to the most recent marker, and that is null when the player
		// has none.
		String name = nameOrNull != null ? nameOrNull : trail.lastMarkerName();
		if (name == null) {
			source.sendFailure(Lang.of(player, "cmd.no_marker"));
			return 0;
		}
		// Existence is checked first so that a false result from startGuiding can be reported as
		// the marker being in another dimension.
		if (!trail.hasMarker(name)) {
			source.sendFailure(Lang.of(player, "cmd.unknown", name));
			return 0;
		}
		if (!trail.startGuiding(player, name)) {
			source.sendFailure(Lang.of(player, "cmd.start_other_dim", name));
			return 0;
		}
		TrailManager.syncMarkers(player);
		source.sendSuccess(() -> Lang.of(player, "cmd.guide_start", name), false);
		return 1;
	}

	private static int stopGuide(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		TrailManager.trailOf(player).stopGuiding();
		TrailManager.syncMarkers(player);
		source.sendSuccess(() -> Lang.of(player, "cmd.stop"), false);
		return 1;
	}

	private static int listMarkers(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		TrailManager.Trail trail = TrailManager.trailOf(player);
		String lang = trail.getLanguage();
		// An empty list is still a success and returns 1, while a non-empty list returns the
		// marker count.
		if (trail.markerCount() == 0) {
			source.sendSuccess(() -> Lang.of(player, "cmd.list_empty"), false);
			return 1;
		}
		// Lang.raw yields plain text here because the lines are joined into one literal component.
		StringBuilder sb = new StringBuilder(Lang.raw(lang, "cmd.list_header"));
		for (String name : trail.markerNames()) {
			// A negative distance marks a marker in another dimension, and "%.0f" rounds
			// otherwise, so 12.6 prints as "13".
			double dist = trail.distanceToMarker(player, name);
			String distText = dist < 0
					? Lang.raw(lang, "cmd.list_other_dim")
					: String.format("%.0f %s", dist, Lang.raw(lang, "bar.blocks"));
			// The § codes are Minecraft legacy formatting codes: §f white for the name, §7 gray
			// for the separator.
			sb.append("\n §f⚑ ").append(name).append(" §7— ").append(distText);
			if (name.equals(trail.lastMarkerName())) {
				sb.append(" ").append(Lang.raw(lang, "cmd.list_last"));
			}
		}
		String text = sb.toString();
		source.sendSuccess(() -> Component.literal(text), false);
		return trail.markerCount();
	}

	private static int renameMarker(CommandSourceStack source, String oldName, String newName)
			throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		// Only the new name gets the length check, because the old one merely has to exist.
		if (newName.isBlank() || newName.length() > MAX_NAME_LENGTH) {
			source.sendFailure(Lang.of(player, "cmd.name_length", MAX_NAME_LENGTH));
			return 0;
		}
		// Result codes: 0 means the old name is unknown, 1 means the new name is taken, and any
		// other value is treated as success.
		int result = TrailManager.trailOf(player).renameMarker(oldName, newName);
		if (result == 0) {
			source.sendFailure(Lang.of(player, "cmd.unknown", oldName));
			return 0;
		}
		if (result == 1) {
			source.sendFailure(Lang.of(player, "cmd.name_taken", newName));
			return 0;
		}
		TrailManager.syncMarkers(player);
		source.sendSuccess(() -> Lang.of(player, "cmd.renamed", oldName, newName), false);
		return 1;
	}

	private static int removeMarker(CommandSourceStack source, String name) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		if (!TrailManager.trailOf(player).removeMarker(name)) {
			source.sendFailure(Lang.of(player, "cmd.unknown", name));
			return 0;
		}
		TrailManager.syncMarkers(player);
		source.sendSuccess(() -> Lang.of(player, "cmd.removed", name), false);
		return 1;
	}

	private static int clearTrail(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		TrailManager.trailOf(player).clear();
		TrailManager.syncMarkers(player);
		source.sendSuccess(() -> Lang.of(player, "cmd.cleared"), false);
		return 1;
	}

	private static int status(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		TrailManager.Trail trail = TrailManager.trailOf(player);
		String lang = trail.getLanguage();
		// The guide text is built in the player's language first and then passed as an argument
		// into the status message.
		String guideText = trail.isGuiding()
				? Lang.raw(lang, "cmd.status_on", trail.guideTargetName())
				: Lang.raw(lang, "cmd.status_off");
		source.sendSuccess(() -> Lang.of(player, "cmd.status",
				trail.pointCount(), trail.markerCount(), TrailManager.MAX_MARKERS, guideText), false);
		return 1;
	}

	private static int listStyles(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		TrailManager.Trail trail = TrailManager.trailOf(player);
		String lang = trail.getLanguage();
		source.sendSuccess(() -> Lang.of(player, "cmd.styles",
				String.join(", ", TrailManager.styleNamesFor(lang)),
				TrailManager.styleDisplayName(trail.getParticleStyle(), lang)), false);
		return 1;
	}

	private static int setStyle(CommandSourceStack source, String style) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		TrailManager.Trail trail = TrailManager.trailOf(player);
		String lang = trail.getLanguage();
		// Input is mapped to a canonical style key, and null means no match; the canonical key
		// then selects the "style." translation for the reply.
		String canonical = TrailManager.resolveStyleInput(style);
		if (canonical == null) {
			source.sendFailure(Lang.of(player, "cmd.style_unknown",
					String.join(", ", TrailManager.styleNamesFor(lang))));
			return 0;
		}
		trail.setParticleStyle(canonical);
		source.sendSuccess(() -> Lang.of(player, "cmd.style_set",
				Lang.raw(lang, "style." + canonical)), false);
		return 1;
	}

	private static int teleport(CommandSourceStack source, String nameOrNull) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		TrailManager.Trail trail = TrailManager.trailOf(player);
		String lang = trail.getLanguage();
		// Same fallback and checks as startGuide: the last marker if none is named, then an
		// existence check.
		String name = nameOrNull != null ? nameOrNull : trail.lastMarkerName();
		if (name == null) {
			source.sendFailure(Lang.of(player, "cmd.no_marker"));
			return 0;
		}
		if (!trail.hasMarker(name)) {
			source.sendFailure(Lang.of(player, "cmd.unknown", name));
			return 0;
		}
		Identifier dim = trail.markerDim(name);
		Vec3 pos = trail.markerPos(name);
		// getLevel returns null when the server has no level for the marker's stored dimension.
		ServerLevel targetLevel = source.getServer().getLevel(
				ResourceKey.create(Registries.DIMENSION, dim));
		if (targetLevel == null) {
			source.sendFailure(Lang.of(player, "tp.dim_missing", name));
			return 0;
		}

		// Maliyet: aynı boyutta her 100 blok için 1 seviye (en az 1, en çok 10),
		// boyutlar arası sabit 10. Yaratıcı modda maliyet yok.
		boolean sameDim = player.level().dimension().identifier().equals(dim);
		// Creative players keep cost 0, so no level check or deduction happens below.
		int cost = 0;
		if (!player.isCreative()) {
			// Same dimension: 250 blocks gives 2.5, rounded up to 3; 1500 blocks gives 15, clamped
			// to 10. Cross-dimension is always 10.
			cost = sameDim
					? (int) Math.ceil(player.position().distanceTo(pos) / TELEPORT_BLOCKS_PER_LEVEL)
					: TELEPORT_MAX_COST;
			// The lower bound of 1 makes a teleport from 0 to 100 blocks away cost exactly 1
			// level.
			cost = Math.max(1, Math.min(TELEPORT_MAX_COST, cost));
			// Levels are only checked here, not taken, so a teleport that fails below costs
			// nothing.
			if (player.experienceLevel < cost) {
				source.sendFailure(Lang.of(player, "tp.need_xp", cost, player.experienceLevel));
				return 0;
			}
		}

		// Origin level and position are captured before teleportTo because both change afterward,
		// and the departure sound needs the old ones.
		ServerLevel fromLevel = player.level();
		Vec3 fromPos = player.position();
		// An empty relative set makes the coordinates absolute; the target is raised 0.1 blocks
		// and the current yaw and pitch are kept.
		if (!player.teleportTo(targetLevel, pos.x, pos.y + 0.1, pos.z, Set.of(),
				player.getYRot(1), player.getXRot(1), true)) {
			source.sendFailure(Lang.of(player, "tp.fail"));
			return 0;
		}
		if (cost > 0) {
			// Levels are removed only after a successful teleport, by passing a negative amount.
			player.giveExperienceLevels(-cost);
		}
		trail.stopGuiding(); // işaret yerinde — yolculuk kalmadı
		// Guiding is stopped before the sync, so the synced state shows no active guide.
		TrailManager.syncMarkers(player);
		// Çıkış ve varış noktalarında ışınlanma sesi.
		fromLevel.playSound(null, fromPos.x, fromPos.y, fromPos.z,
				SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
		// The arrival sound plays in the target level at the marker, which may be another
		// dimension than the departure sound.
		targetLevel.playSound(null, pos.x, pos.y, pos.z,
				SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
		// Creative teleports leave the cost text empty, so the message carries no cost part.
		String costText = cost > 0 ? Lang.raw(lang, "tp.cost", cost) : "";
		source.sendSuccess(() -> Lang.of(player, "tp.done", name, costText), false);
		return 1;
	}

	private static int follow(CommandSourceStack source, ServerPlayer target) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		// Identity comparison catches a player naming themselves as the target.
		if (target == player) {
			source.sendFailure(Lang.of(player, "follow.self"));
			return 0;
		}
		// Players are compared by dimension identifier, so following is refused across dimensions.
		if (!target.level().dimension().identifier().equals(player.level().dimension().identifier())) {
			source.sendFailure(Lang.of(player, "follow.target_dim", target.getName().getString()));
			return 0;
		}
		TrailManager.trailOf(player).startFollowing(player, target);
		TrailManager.syncMarkers(player);
		source.sendSuccess(() -> Lang.of(player, "follow.start", target.getName().getString()), false);
		return 1;
	}

	/** Dildeki temel ad varsa ardışık son eki: iz, iz2, iz3... (tr) / mark, mark2... (en). */
	private static String nextFreeMarkerName(TrailManager.Trail trail, ServerPlayer player) {
		// Example: if "iz" and "iz2" exist, "iz3" is returned.
		String base = defaultMarker(player);
		if (!trail.hasMarker(base)) {
			return base;
		}
		// Candidates run from suffix 2 through 17; the first free one wins.
		for (int i = 2; i <= 17; i++) {
			String candidate = base + i;
			if (!trail.hasMarker(candidate)) {
				return candidate;
			}
		}
		// When every candidate is taken, the base name comes back even though it already exists.
		return base; // temel ad ve 2..17 son ekleri dolu
	}

	/**
	 * Tek komutla işaret yönetimi:
	 *   • yol gösteriyor → yol göstermeyi durdur
	 *   • son işarete beş blok içinde → son işareti bulunulan yere yenile
	 *   • aksi → yeni işaret bırak
	 */
	private static int keyToggle(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		TrailManager.Trail trail = TrailManager.trailOf(player);

		// Stopping takes priority, so pressing the key while guiding never drops or renews a
		// marker.
		if (trail.isGuiding()) {
			trail.stopGuiding();
			TrailManager.syncMarkers(player);
			source.sendSuccess(() -> Lang.of(player, "key.stopped"), false);
			return 1;
		}

		String last = trail.lastMarkerName();
		if (last != null) {
			double dist = trail.distanceToMarker(player, last);
			// A non-negative distance means the same dimension: 4.9 and 5.0 renew the last marker,
			// 5.1 or another dimension falls through to a new marker.
			if (dist >= 0 && dist <= NEAR_MARK_DISTANCE) {
				trail.setMarker(player, last);
				TrailManager.syncMarkers(player);
				source.sendSuccess(() -> Lang.of(player, "key.renewed", last), false);
				return 1;
			}
		}

		// The limit is checked here, before a name is chosen, so the setMarker call below is
		// reached only under the limit and its return value is not checked.
		if (trail.markerCount() >= TrailManager.MAX_MARKERS) {
			source.sendFailure(Lang.of(player, "cmd.limit", TrailManager.MAX_MARKERS));
			return 0;
		}
		String name = nextFreeMarkerName(trail, player);
		trail.setMarker(player, name);
		TrailManager.syncMarkers(player);
		source.sendSuccess(() -> Lang.of(player, "key.dropped", name), false);
		return 1;
	}
}
