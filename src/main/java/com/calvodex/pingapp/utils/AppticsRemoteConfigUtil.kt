/*
 * Holds promo-banner settings for two features as process-wide mutable fields with built-in
 * defaults, and replaces them with values from Apptics remote config. fetchRCs requests both keys,
 * and the asynchronous callback routes each non-null JSON string to the parser for its key. Each
 * parser overwrites only the fields whose JSON keys are present and keeps the current values for
 * the rest. Code that reads these fields sees the defaults until the callback has run.
 */
package com.calvodex.pingapp.utils

import com.zoho.apptics.remoteconfig.AppticsRemoteConfig
import org.json.JSONObject

object AppticsRemoteConfigUtil {
    /**
     * These names are sent to AppticsRemoteConfig and matched again in the fetch callback, so each
     * must equal the key configured on the server.
     */
    private const val SSL_PROMOTE = "SSL_PROMOTE"
    private const val FAVOURITES_PROMOTE = "FAVOURITES_PROMOTE"

    // Server can override these defaults
    var ssl_cert_promo_by_default = true
    var ssl_cert_limit_count = 5

    // Banner text and limit text for SSL cert promo (server can override)
    val ssl_cert_promo_data = mutableMapOf(
        "banner_text" to "Need proactive alerts on TLS & SSL certificate expiry? Try",
        "limit_text" to "To monitor more SSL certificates, try",
        "app_name" to "Applications Manager",
        "app_link" to "https://www.vendor.example/products/applications_manager/"
    )

    // Favourites promote defaults
    var show_favourites_promo = true
    /**
     * Stays at the smallest Int until the favourites JSON supplies "limit".
     */
    var favourites_promo_start_count = Int.MIN_VALUE
    val favourites_promo_data = mutableMapOf(
        "banner_text" to "Achieve full-stack monitoring from a unified console. Try",
        "app_name" to "OpManager",
        "app_link" to "https://www.vendor.example/network-monitoring/?plink=PingToolAndroidApp"
    )

    /**
     * Each opt call falls back to the field's current value, so a partial payload changes only the
     * keys it carries. For example, {"limit":10} sets ssl_cert_limit_count to 10 and leaves
     * everything else as it was. Malformed JSON throws in the JSONObject constructor before any
     * field changes. An exception raised after that point leaves the earlier assignments in place,
     * because the catch swallows it.
     */
    internal fun parseSSLPromoConfigs(value: String) {
        try {
            val json = JSONObject(value)
            ssl_cert_promo_by_default = json.optBoolean("default_banner", ssl_cert_promo_by_default)
            ssl_cert_limit_count = json.optInt("limit", ssl_cert_limit_count)
            // The !! relies on these keys being seeded by the map initializer. If one were
            // missing, the exception would be swallowed and the remaining fields would not update.
            ssl_cert_promo_data["banner_text"] = json.optString("banner_text", ssl_cert_promo_data["banner_text"]!!)
            ssl_cert_promo_data["limit_text"] = json.optString("limit_text", ssl_cert_promo_data["limit_text"]!!)
            ssl_cert_promo_data["app_name"] = json.optString("app_name", ssl_cert_promo_data["app_name"]!!)
            ssl_cert_promo_data["app_link"] = json.optString("app_link", ssl_cert_promo_data["app_link"]!!)
        } catch (e: Exception) { }
    }

    /**
     * Works like the SSL parser, except that the start count comes from "limit" and
     * banner_text_end has no default. That key is added only when the JSON contains it, and once
     * added it stays on later fetches that omit it.
     */
    internal fun parseFavouritesPromo(value: String) {
        try {
            val json = JSONObject(value)
            show_favourites_promo = json.optBoolean("show_favourites_promo", show_favourites_promo)
            favourites_promo_start_count = json.optInt("limit", favourites_promo_start_count)
            favourites_promo_data["banner_text"] = json.optString("banner_text", favourites_promo_data["banner_text"]!!)
            if (json.has("banner_text_end")) {
                favourites_promo_data["banner_text_end"] = json.optString("banner_text_end")
            }
            favourites_promo_data["app_name"] = json.optString("app_name", favourites_promo_data["app_name"]!!)
            favourites_promo_data["app_link"] = json.optString("app_link", favourites_promo_data["app_link"]!!)
        } catch (e: Exception) { }
    }
    /**
     * Requests both keys with null defaults; coldFetch = true asks for fresh values instead of
     * cached ones. A null value for a key means its fields keep their current settings.
     */
    fun fetchRCs() {
        // onComplete runs after the fetch finishes. Because the when has no else branch, keys
        // other than the two constants are ignored.
        AppticsRemoteConfig.fetchValues(
            hashMapOf(
                SSL_PROMOTE to null,
                FAVOURITES_PROMOTE to null
            ),
            onComplete = { configurations ->
                configurations.forEach { (key, value) ->
                    when (key) {
                        SSL_PROMOTE -> value?.let { parseSSLPromoConfigs(it) }
                        FAVOURITES_PROMOTE -> value?.let { parseFavouritesPromo(it) }
                    }
                }
            },
            coldFetch = true
        )
    }
}
