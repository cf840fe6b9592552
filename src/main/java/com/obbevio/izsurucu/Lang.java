/*
 * Holds a two-language message table, English and Turkish, keyed by string ids and filled once in
 * the static initializer, and turns a key plus format arguments into display text. Every entry
 * goes through put, so both maps hold the same keys. raw picks the Turkish map only when the
 * language code equals "tr" exactly; any other value, null included, falls back to English. of
 * reads the player's stored language and wraps the formatted text as a literal chat component, so
 * the § colour codes inside templates reach the client unchanged.
 */
package com.obbevio.izsurucu;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class Lang {

    /**
     * Language codes compared by raw; only TR switches away from the English map.
     */
    public static final String EN = "en";
    public static final String TR = "tr";

    /**
     * Both maps are written only by the static initializer below and afterwards only read through
     * raw.
     */
    private static final Map<String, String> EN_MAP = new HashMap<>();
    private static final Map<String, String> TR_MAP = new HashMap<>();

    /**
     * Adding both translations in one call keeps the maps aligned key for key; calling it again
     * with an existing key overwrites the earlier pair in both maps.
     */
    private static void put(String key, String en, String tr) {
        EN_MAP.put(key, en);
        TR_MAP.put(key, tr);
    }

    static {
        // ---- action bar ----
        put("bar.blocks",
                "blocks",
                "blok");

        // ---- guidance lifecycle ----
        put("guide.arrived",
                "§a⚑ You reached '%s'! Guidance ended.",
                "§a⚑ '%s' izine vardın! Rehberlik kapandı.");
        put("guide.other_dim",
                "§e'%s' is in another dimension now. Guidance ended.",
                "§e'%s' izi başka bir boyutta kaldı. Rehberlik kapandı.");
        put("follow.offline",
                "§e%s went offline. Guidance ended.",
                "§e%s çevrimdışı oldu. Rehberlik kapandı.");
        put("follow.other_dim",
                "§e%s moved to another dimension. Guidance ended.",
                "§e%s başka bir boyuta geçti. Rehberlik kapandı.");
        put("follow.arrived",
                "§a⚑ You reached %s! Guidance ended.",
                "§a⚑ %s oyuncusuna ulaştın! Rehberlik kapandı.");

        // ---- follow ----
        put("follow.self",
                "§cYou can't follow yourself, buddy. :)",
                "§cKendini takip edemezsin kanka. :)");
        put("follow.target_dim",
                "§c%s is in another dimension.",
                "§c%s başka bir boyutta.");
        put("follow.start",
                "§a🧭 Compass locked on %s — follow the sparkles! (stop: /trail stop)",
                "§a🧭 %s oyuncusuna pusula açıldı — parıltıları takip et! (durdur: /iz dur)");

        // ---- death marker ----
        put("death.marked",
                "§c☠ Your death point was marked — to return: /trail go %s (or just press H)",
                "§c☠ Öldüğün yer işaretlendi — geri dönmek için: /iz git %s (H tuşu da oraya götürür)");
        put("death.full",
                "§cMarker limit is full, your death point couldn't be saved! (free a slot with /trail remove)",
                "§cİşaret limitin dolu olduğu için ölüm noktan kaydedilemedi! (/iz sil ile yer aç)");

        // ---- /trail command feedback ----
        put("cmd.name_length",
                "§cMarker name must be 1-%d characters.",
                "§cİşaret adı 1-%d karakter olmalı.");
        put("cmd.limit",
                "§cYou can have at most %d markers — free a slot with /trail remove.",
                "§cEn fazla %d işaret bırakabilirsin — /iz sil ile yer aç.");
        put("cmd.marker_set",
                "§a⚑ Marker '%s' dropped! To return: /trail go %s",
                "§a⚑ '%s' izi bırakıldı! Geri dönmek için: /iz git %s");
        put("cmd.no_marker",
                "§cYou haven't dropped a marker yet — try /trail drop [name]",
                "§cHenüz iz bırakmadın — önce /iz birak [isim]");
        put("cmd.unknown",
                "§cNo marker named '%s'. See your markers: /trail list",
                "§c'%s' diye bir iz yok. İzlerini gör: /iz liste");
        put("cmd.start_other_dim",
                "§c'%s' is in another dimension — travel there first.",
                "§c'%s' izi başka bir boyutta — önce o boyuta geç.");
        put("cmd.guide_start",
                "§a✨ Guiding you to '%s' — follow the sparkles and the compass! (stop: /trail stop)",
                "§a✨ '%s' izine gidiliyor — parıltıları ve pusulayı takip et! (durdur: /iz dur)");
        put("cmd.stop",
                "§7Guidance stopped.",
                "§7Rehberlik kapatıldı.");
        put("cmd.list_empty",
                "§7You have no markers. Drop one: /trail drop [name]",
                "§7Hiç işaretin yok. Bırakmak için: /iz birak [isim]");
        put("cmd.list_header",
                "§bYour markers:",
                "§bİşaretlerin:");
        put("cmd.list_other_dim",
                "another dimension",
                "başka boyutta");
        put("cmd.list_last",
                "§e(latest)",
                "§e(son)");
        put("cmd.removed",
                "§7Marker '%s' removed.",
                "§7'%s' izi silindi.");
        put("cmd.renamed",
                "§7Marker '%s' is now called '%s'.",
                "§7'%s' izinin yeni adı: '%s'.");
        put("cmd.name_taken",
                "§cThere's already a marker named '%s'.",
                "§c'%s' adında bir işaret zaten var.");
        put("cmd.cleared",
                "§7Your entire path history and markers were cleared.",
                "§7Tüm yol kaydın ve işaretlerin temizlendi.");
        // Takes four arguments in order: three integers for the %d slots (points, marker count,
        // marker limit), then one string for %s; a non-integer passed to a %d slot makes
        // String.format throw.
        put("cmd.status",
                "§b📍 Recorded points: §f%d §b| Markers: §f%d/%d §b| Guidance: §f%s",
                "§b📍 Kayıtlı nokta: §f%d §b| İşaret: §f%d/%d §b| Rehberlik: §f%s");
        put("cmd.status_on",
                "guiding to '%s'",
                "'%s' hedefine açık");
        put("cmd.status_off",
                "off",
                "kapalı");

        // ---- trail styles ----
        put("cmd.styles",
                "§bTrail styles: §f%s §b| Selected: §e%s\n§7Change it: /trail style bread",
                "§bİz stilleri: §f%s §b| Seçili: §e%s\n§7Değiştir: /iz stil ekmek");
        put("cmd.style_unknown",
                "§cNo such style. Options: %s",
                "§cBöyle bir stil yok. Seçenekler: %s");
        put("cmd.style_set",
                "§aYour trail style is now: §f%s",
                "§aİz stilin artık: §f%s");
        // Style descriptions are keyed by "style." followed by the style identifier, and both
        // languages describe the same identifier.
        put("style.yesil", "green sparkle (default)", "yeşil parıltı (varsayılan)");
        put("style.ekmek", "bread crumbs 🍞 — Hansel & Gretel mode!", "ekmek kırıntısı 🍞 — Hansel ve Gretel modu!");
        put("style.elmas", "diamonds ✨ — travel in style!", "elmas ✨ — zengin işi iz!");
        put("style.alev", "flames 🔥", "alev 🔥");
        put("style.kalp", "hearts ❤", "kalp ❤");
        put("style.buyu", "enchantment glyphs ✦", "büyü harfleri ✦");
        put("style.nota", "music notes ♪", "müzik notaları ♪");

        // ---- teleport ----
        put("tp.dim_missing",
                "§cThe dimension of '%s' couldn't be found.",
                "§c'%s' izinin boyutu bulunamadı.");
        put("tp.need_xp",
                "§cTeleporting costs §e%d levels §cof XP (you have %d).",
                "§cIşınlanmak için §e%d seviye §cXP gerekiyor (sende %d var).");
        put("tp.fail",
                "§cTeleport failed.",
                "§cIşınlanma başarısız oldu.");
        // The second %s is a suffix appended after the quote, for example raw("en", "tp.cost", 3)
        // gives " (-3 XP levels)", and passing that in turns "home" into "§d✦ Teleported to 'home'
        // (-3 XP levels)."; an empty string leaves no suffix.
        put("tp.done",
                "§d✦ Teleported to '%s'%s.",
                "§d✦ '%s' izine ışınlandın%s.");
        put("tp.cost",
                " (-%d XP levels)",
                " (-%d seviye XP)");

        // ---- hotkey ----
        put("key.stopped",
                "§7Guidance stopped.",
                "§7Rehberlik durdu.");
        put("key.dropped",
                "§a⚑ Marker '%s' dropped! (hold H → wheel to navigate, rename: /trail rename)",
                "§a⚑ '%s' izi bırakıldı! (gitmek için H'yi basılı tut → çark, ad değiştir: /iz adlandir)");
        put("key.renewed",
                "§a⚑ Marker '%s' refreshed here.",
                "§a⚑ '%s' izi buraya yenilendi.");

        // ---- language ----
        put("lang.current",
                "§bLanguage / Dil: §f%s §7— /languages en | /languages tr",
                "§bDil / Language: §f%s §7— /languages tr | /languages en");
        put("lang.set",
                "§aLanguage set to English. Commands: /trail … (§7/iz still works too§a)",
                "§aDil Türkçe olarak ayarlandı. Komutlar: /iz … (§7/trail de çalışmaya devam eder§a)");
    }

    /**
     * Only static members are used, so instantiation is blocked.
     */
    private Lang() {
    }

    /** Returns the formatted message for a language, or the key itself if the key is unknown. */
    public static String raw(String lang, String key, Object... args) {
        // A null or unrecognised code, such as "de", resolves to the English map.
        Map<String, String> map = TR.equals(lang) ? TR_MAP : EN_MAP;
        String template = map.getOrDefault(key, key);
        return args.length == 0 ? template : String.format(template, args);
    }

    /** Builds a chat message in the player's language preference. */
    public static Component of(ServerPlayer player, String key, Object... args) {
        // Whatever language string the player's trail holds is handed to raw, so any value other
        // than "tr" produces English.
        return Component.literal(raw(TrailManager.trailOf(player).getLanguage(), key, args));
    }
}
