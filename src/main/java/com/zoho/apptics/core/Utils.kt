/*
 * Collects device, network and app facts as short strings or enums, reads configuration values
 * through one lazily built appticsDataProcessor, and packs payloads into signed, compressed or
 * RSA-encrypted strings. The signing helpers all key their HMAC on apiToken, and the RSA helpers
 * all build their key from the rsa value, so both depend on that processor. safeDbCall turns
 * database open failures into null results. getSharedPref picks a plain or encrypted preferences
 * file from AppticsModule.localDataEncryption and moves plain entries into the encrypted one. The
 * remaining functions are independent lookups with fallbacks instead of exceptions.
 */
package com.zoho.apptics.core

import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.DisplayMetrics

import androidx.core.content.edit
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

import com.zoho.apptics.core.device.DeviceOrientations
import com.zoho.apptics.core.device.DeviceType

import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.security.Keys

import java.io.ByteArrayOutputStream
import java.lang.reflect.Method
import java.security.Key
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.TimeZone
import java.util.zip.GZIPOutputStream

import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import kotlin.math.pow

val Context.isDebugViewEnabled: Boolean
    get() {
        // Only debuggable builds are checked; release builds return false without reading any
        // system property.
        val appInfo = packageManager.getApplicationInfo(packageName, ApplicationInfo.FLAG_DEBUGGABLE)
        val isApptics = (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (isApptics) {
            try {
                val params = arrayOfNulls<Class<*>>(1)
                params[0] = String::class.java
                // SystemProperties is reached by reflection and its static get(String) is invoked
                // with a null receiver; any failure along the way is printed and falls through to
                // false.
                val propertySetMethod: Method =
                    Class.forName("android.os.SystemProperties").getDeclaredMethod("get", *params)
                val params1 = arrayOfNulls<Any>(1)
                params1[0] = "debug.apptics.app"
                val appId = propertySetMethod.invoke(null, *params1) as String
                // True only when the property debug.apptics.app holds exactly this app's package
                // name.
                return appId == packageName
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

fun Context.getBatteryLevel(): Int {
    val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    // Passing a null receiver returns the last sticky battery broadcast without registering
    // anything, so nothing needs unregistering.
    val batteryStatus: Intent? = this.registerReceiver(null, intentFilter)
    return if (batteryStatus != null) {
        val level: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Integer percentage, truncated: level 1 with scale 3 gives 33, and level 57 with scale
        // 100 gives 57.
        level * 100 / scale
    } else {
        0
    }
}

fun Context.getDeviceLocale(): String {
    val locales: LocaleListCompat = ConfigurationCompat.getLocales(resources.configuration)
    return if (locales.isEmpty) {
        "en"
    } else {
        // Locale.toString joins language and country, so a US English device yields "en_US".
        locales[0].toString()

    }
}

fun getDeviceModel(): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    // The prefix check is case-sensitive: manufacturer "Google" with model "Pixel 7" gives "Google
    // Pixel 7", while a model that already begins with "Google" is returned as is.
    return if (model.startsWith(manufacturer)) {
        model
    } else {
        "$manufacturer $model"
    }
}

fun Context.isConnected(): Boolean {
    return try {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        // Any exception, such as a missing network-state permission, is reported as not connected.
        activeNetwork != null && activeNetwork.isConnected

    } catch (e: Exception) {
        false
    }
}

fun Context.getNetworkStatus(): Int {
    return try {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        when {
            // Returns -1 when offline, 0 for Wi-Fi and 1 for any other connected type, Ethernet
            // included.
            activeNetwork == null || !activeNetwork.isConnected -> -1 // offline
            activeNetwork.type == ConnectivityManager.TYPE_WIFI -> 0 // wifi
            else -> 1 // else is mobile
        }
    } catch (e: Exception) {
        // An exception yields 0, the same value as Wi-Fi.
        0
    }
}

fun Context.getEdgeStatus(): String {
    try {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        // Only a connected mobile network is classified; Wi-Fi, offline and errors all end in
        // "Unknown".
        if (activeNetwork != null && activeNetwork.isConnected && activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
            when (activeNetwork.subtype) {
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_IDEN -> {
                    return "2G"
                }

                TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_HSPAP -> {
                    return "3G"
                }
                TelephonyManager.NETWORK_TYPE_LTE,
                TelephonyManager.NETWORK_TYPE_IWLAN -> {
                    return "4G"
                }
                TelephonyManager.NETWORK_TYPE_NR -> {
                    return "5G"
                }

            }
            // A mobile subtype not listed above, for example an unknown or newer one, falls
            // through to here.
            return "Unknown"
        }
    } catch (e: Exception) {
    }
    return "Unknown"
}

fun Context.getCountryName(): String {
    return kotlin.runCatching {
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val countryIsoCode = tm.networkCountryIso
        // A locale with only a country gives that country's name in the default locale, e.g. "in"
        // becomes "India" on an English device; an empty ISO code gives an empty name.
        return@runCatching Locale("", countryIsoCode).displayName

    }.getOrElse { "" }
}

private fun PackageManager.isChromeRuntime(): Boolean {
    return hasSystemFeature("org.chromium.arc") || hasSystemFeature("org.chromium.arc.device_management");
}

/**
 * Checks run in a fixed order and the first match wins: ARC runtime, hinge sensor, TV UI mode,
 * then screen size.
 */
fun Context.getDeviceType(): DeviceType {
    val isChromebook = packageManager.isChromeRuntime()
    if (isChromebook) {
        return DeviceType.CHROMEBOOK
    }
    // The hinge sensor feature constant exists only from API 30, hence the version guard before
    // the lookup.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && packageManager.hasSystemFeature(
            PackageManager.FEATURE_SENSOR_HINGE_ANGLE
        )
    ) {
        return DeviceType.FOLDABLE
    }
    val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) return DeviceType.TV
    else {
        val isXLarge = (resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
        val isLarge = (resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
        // Large and extra-large layouts count as tablets; small, normal and undefined sizes count
        // as phones.
        return if (!isXLarge && !isLarge) DeviceType.PHONE else DeviceType.TAB
    }
}

fun Context.getServiceProvider(): String {
    val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // A null operator name becomes an empty string, and surrounding whitespace is trimmed.
    return telephonyManager.networkOperatorName?.trim() ?: ""
}

fun getOsVersion(): String = Build.VERSION.SDK_INT.toString()

fun Context.getAppVersionCode(): String {
    return packageManager.getPackageInfo(packageName, 0).versionCode.toString()
}

fun Context.getAppVersionName(): String {
    // A package with no versionName reports "-".
    return packageManager.getPackageInfo(packageName, 0).versionName ?: "-"
}

fun Context.getOrientation(): DeviceOrientations {
    val orientation: Int = this.resources.configuration.orientation
    // Every non-portrait value, including undefined, is treated as landscape.
    return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        DeviceOrientations.PORTRAIT
    } else {
        DeviceOrientations.LANDSCAPE
    }
}

fun Context.getTimeZone(): String {
    return TimeZone.getDefault().id
}

fun Context.getTotalRAM(): String {
    val actManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memInfo = ActivityManager.MemoryInfo()
    actManager.getMemoryInfo(memInfo)
    // totalMem is in bytes, so formatMem picks the unit.
    val totalRam = memInfo.totalMem

    return formatMem(totalRam.toDouble())
}

fun getTotalROM(): String {
    // Measures the whole /data partition, not the free space.
    val path = Environment.getDataDirectory()
    val stat = StatFs(path.path)
    val totalRom = stat.totalBytes.toDouble()
    return formatMem(totalRom)
}


fun Context.getDisplayMetrics(): DisplayMetrics {
    return this.resources.displayMetrics
}

/**
 * Built once on first access and shared by every Context property below; those getters ignore
 * their Context receiver.
 */
private val appticsDataProcessor: AppticsDataProcessor by lazy(UtilsAppticsDataProcessorClosure2)

val Context.anonymityType: Int
    get() {
        return appticsDataProcessor.appticsAnonymityType.toInt()
    }


val Context.defaultTrackingState: Int

    get() {
        return appticsDataProcessor.appticsDefaultState.toInt()
    }
val Context.showLogState: Boolean
    get() {
        return appticsDataProcessor.appticsShowLogs.toBoolean()
    }
val Context.baseUrl: String
    get() {
        return appticsDataProcessor.appticsBaseUrl
    }
val Context.apiToken: String
    get() {
        return appticsDataProcessor.appticsZak
    }
val Context.appReleaseVersionId: String
    get() {
        return appticsDataProcessor.appticsAppReleaseVersionId
    }
val Context.aaId: String
    get() {
        return appticsDataProcessor.appticsAaid
    }

val Context.apId: String
    get() {
        return appticsDataProcessor.appticsApid
    }
val Context.pid: String
    get() {
        return appticsDataProcessor.appticsPlatformId
    }
val Context.mapId: String
    get() {
        return appticsDataProcessor.appticsMapId
    }


val Context.rsa: String
    get() {
        return appticsDataProcessor.appticsRsaKey
    }

val Context.frameworkId: String
    get() {
        return appticsDataProcessor.appticsFrameworkId
    }

val Context.appVersionId: String
    get() = appticsDataProcessor.appticsAppVersionId

fun Context.getJwtEncodedPayloadString(payLoad: String): String {
    // The token's raw bytes are the HMAC key; Keys.hmacShaKeyFor throws a WeakKeyException when
    // they are shorter than 32 bytes.
    val secretKey: Key = Keys.hmacShaKeyFor(apiToken.toByteArray())
    // The whole payload goes into the subject claim with issuer "apptics", signed with HS256.
    return Jwts.builder()
        .setSubject(payLoad)
        .setIssuer("apptics")
        .signWith(secretKey, SignatureAlgorithm.HS256)
        .compact()
}

fun Context.gzippedString(payLoad: String): String {
    // Builds a JWT-shaped string by hand: a fixed header, the gzipped bytes as payload instead of
    // JSON claims, and an HMAC over "header.payload".
    ByteArrayOutputStream().use { byteArrayOutputStream ->
        GZIPOutputStream(byteArrayOutputStream).use {
            it.write(payLoad.toByteArray())
            // The inner use closes the gzip stream, writing its trailer, before the bytes are
            // read; closing a ByteArrayOutputStream has no effect, so toByteArray still works
            // afterward.
            it.finish()
        }
        val headerStr = """{"typ":"JWT","alg":"HS256"}"""
        val header = encode(headerStr.toByteArray())
        val payload = encode(byteArrayOutputStream.toByteArray())
        // Signs the already encoded text, the same input a JWT verifier recomputes, using the
        // apiToken key shared with signHMACSHA256.
        val signature = encode(signHMACSHA256("$header.$payload"))
        return "$header.$payload.$signature"
    }
}

fun Context.signHMACSHA256(payLoad: String): ByteArray {
    val hmacSHA256 = "HmacSHA256"
    val mac = Mac.getInstance(hmacSHA256)
    mac.init(SecretKeySpec(apiToken.toByteArray(), hmacSHA256))
    return mac.doFinal(payLoad.toByteArray())
}

private fun encode(input: ByteArray): String =
    Base64.encodeToString(
        input,
        Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE
    )

fun Context.rsaDecrypt(encryptedText: String): String? {
    try {
        val cipher: Cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
        // The key is an X.509-encoded public key decoded from the rsa value; every call parses it
        // again.
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(rsa, Base64.DEFAULT)))
        cipher.init(Cipher.DECRYPT_MODE, publicKey)
        // Only API 26 decodes the ciphertext with the default alphabet; every other level expects
        // URL-safe text.
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            String(cipher.doFinal(Base64.decode(encryptedText, Base64.DEFAULT)))
        } else {
            String(
                cipher.doFinal(
                    Base64.decode(
                        encryptedText,
                        Base64.NO_WRAP or Base64.URL_SAFE
                    )
                )
            )
        }
    } catch (e: Exception) {
        // Any failure, whether a bad key, bad Base64 or a padding mismatch, is printed and the
        // method returns null.
        e.printStackTrace()
    }
    return null
}

/**
 * Unlike rsaDecrypt, nothing is caught here, so key or cipher errors reach the caller.
 */
fun Context.rsaEncrypt(plainText: String): String {
    val bytes = plainText.toByteArray()
    val cipher: Cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
    val publicKey = KeyFactory.getInstance("RSA")
        .generatePublic(X509EncodedKeySpec(Base64.decode(rsa, Base64.DEFAULT)))
    cipher.init(Cipher.ENCRYPT_MODE, publicKey)
    // The output is URL-safe Base64 on one line and keeps its padding.
    return Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP or Base64.URL_SAFE)
}

private fun Context.getAppticsResource(key: String): String {
    return this.getString(this.resources.getIdentifier(key, "string", packageName))
}

private fun formatMem(memValue: Double): String {
    // US symbols force a dot as decimal separator in any locale, and "#.##" keeps at most two
    // decimals.
    val format = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))

    val kbValue = (memValue / (1024.0))
    val mbValue = (memValue / (1024.0).pow(2))
    val gbValue = (memValue / (1024.0).pow(3))
    val tbValue = (memValue / (1024.0).pow(4))
    // The largest unit with a value of at least 1 wins: 8,000,000,000 bytes gives "7.45 GB" and
    // 1536 bytes gives "1.5 KB".
    when {
        tbValue >= 1 -> {
            return "${format.format(tbValue)} ${"TB"}"
        }
        gbValue >= 1 -> {
            return "${format.format(gbValue)} ${"GB"}"
        }
        mbValue >= 1 -> {
            return "${format.format(mbValue)} ${"MB"}"
        }
        kbValue >= 1 -> {
            return "${format.format(kbValue)} ${"KB"}"
        }
    }
    // Values under 1024 stay in bytes, e.g. 512.0 gives "512 B".
    return "${format.format(memValue)} ${"B"}"
}

suspend fun <T> safeDbCall(
    appticsDB: AppticsDBWrapper,
    block: suspend AppticsDB.() -> T?
): T? {
    return try {
        // Cannot-open and IllegalStateException failures become null, so callers treat them like
        // an empty result; any other exception propagates.
        appticsDB.getInstance()!!.block()
    } catch (e: SQLiteCantOpenDatabaseException) {
        null
    }catch (e: IllegalStateException){
        null
    }
}

/**
 * Without a distinct JVM name this extension would compile to the same static signature as the
 * function above.
 */
@JvmName("safeDbCallOn")
suspend fun <T> AppticsDBWrapper.safeDbCall(block: suspend AppticsDB.() -> T?): T? = safeDbCall(this, block)

fun Context.getSharedPref(fileName : String): SharedPreferences {
    return if (AppticsModule.localDataEncryption) {
        // The master key is created in the Android Keystore on first use and reused after that.
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        // The "-enc" suffix keeps the encrypted file apart from the plain file of the same name.
        val preferences = EncryptedSharedPreferences.create(
            "$fileName-enc",
            masterKeyAlias,
            this,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
        // Move the plain preferences into the encrypted file, then wipe the plain one
        val oldPref = getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // This runs on every call: the first call moves the plain entries and later calls find the
        // plain file empty, so they copy nothing.
        oldPref.copyTo(preferences)
        oldPref.edit {
            clear()
        }
        preferences
    } else {
        getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }
}

/**
 * Every entry becomes its own edit and apply, so a failure partway leaves the earlier keys already
 * copied.
 */
private fun SharedPreferences.copyTo(dest: SharedPreferences) {
    all.forEach {
        val key = it.key
        val value = it.value
        when (value) {
            null, is String -> {
                // A null value goes through putString with null, which SharedPreferences treats as
                // removing the key.
                dest.edit { putString(key, value as String?) }
            }
            is Int -> {
                dest.edit { putInt(key, value) }
            }
            is Boolean -> {
                dest.edit { putBoolean(key, value) }
            }
            is Long -> {
                dest.edit { putLong(key, value) }
            }
            is Float -> {
                dest.edit { putFloat(key, value) }
            }
            is Set<*> -> {
                // SharedPreferences only stores string sets, so the unchecked cast matches what
                // all can return.
                @Suppress("UNCHECKED_CAST")
                dest.edit { putStringSet(key, value as Set<String>) }
            }
        }
    }
}

fun getCurrentTime(): Long {
    return System.currentTimeMillis()
}

val currentTime: Long
    /**
     * The explicit JVM name keeps this getter from clashing with the top-level getCurrentTime
     * function and lets Java call currentTime().
     */
    @JvmName("currentTime") get() = getCurrentTime()
