/*
 * Builds a licensing device identifier for the running Android terminal by detecting its maker or
 * model and reading that device's serial number through a vendor SDK helper, a system property, a
 * sysfs file, a broadcast Intent, telephony or a radio MAC address. getDeviceId caches the first
 * non-blank result. getDeviceIdFromSystem walks an ordered chain of brand checks in which the
 * first branch that yields a value wins. Most branches prepend a fixed code from the companion
 * object to the raw serial. On Android 10 and later the chain ends with an "AQ"-prefixed
 * ANDROID_ID; earlier releases fall back to the IMEI and then to a string mixed from a MAC address
 * and the ro.serialno property. When every path fails, a GenerateDeviceIdException naming
 * manufacturer, brand and model is thrown.
 */
package com.galnodex.datamobilex.core.licensing

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.javaNullOrEmpty
import com.galnodex.datamobilex.common.obj.GenerateDeviceIdException
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.core.ext.registerExportedBroadcastReceiver
import com.galnodex.datamobilex.core.licensing.device.AmberDeviceId
import com.galnodex.datamobilex.core.licensing.device.AtolT71DeviceId
import com.galnodex.datamobilex.core.licensing.device.BitaDeviceId
import com.galnodex.datamobilex.core.licensing.device.BluebirdDeviceId
import com.galnodex.datamobilex.core.licensing.device.ChainwayDeviceId
import com.galnodex.datamobilex.core.licensing.device.CipherLabDeviceId
import com.galnodex.datamobilex.core.licensing.device.CsiDeviceId
import com.galnodex.datamobilex.core.licensing.device.HoneywellDeviceId
import com.galnodex.datamobilex.core.licensing.device.IDataDeviceId
import com.galnodex.datamobilex.core.licensing.device.M3MobileDeviceId
import com.galnodex.datamobilex.core.licensing.device.MeferiDeviceId
import com.galnodex.datamobilex.core.licensing.device.MertechMovfastDeviceId
import com.galnodex.datamobilex.core.licensing.device.MertechS5DeviceId
import com.galnodex.datamobilex.core.licensing.device.MindeoDeviceId
import com.galnodex.datamobilex.core.licensing.device.MobileBaseDeviceId
import com.galnodex.datamobilex.core.licensing.device.ProtonDeviceId
import com.galnodex.datamobilex.core.licensing.device.SunmiDeviceId
import com.galnodex.datamobilex.core.licensing.device.UnitechDeviceId
import com.galnodex.datamobilex.core.licensing.device.UrovoDeviceId
import com.galnodex.datamobilex.core.licensing.device.ZebraDeviceId
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.seuic.misc.Misc
import device.sdk.Information
import java.io.BufferedReader
import java.io.FileReader
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Each dependency has a narrow role: resourcesProvider supplies only the localized failure text,
 * and settingsManager is read only for the configured scanner vendor on pre-Android 10 devices.
 * deviceProvider answers most of the model checks, and context is handed to vendor helpers, system
 * services and the content resolver.
 */
class DeviceIdProviderImpl(
    private val context: Context,
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val deviceProvider: DeviceProvider
) : DeviceIdProvider {

    /**
     * Set after each lookup. It stays null when the chain returned null, and a blank value is
     * treated like null, so in both cases the whole chain runs again on the next getDeviceId call.
     */
    private var cachedValue: String? = null

    /**
     * Codes prepended by the *WithPrefix helpers and by the Newland and Datalogic readers.
     * SN_PREFIX_ATOL is applied only in the T71I/i2 branch; getAtolSnQApi returns its property
     * unprefixed.
     */
    companion object {
        const val SN_PREFIX_NEWLAND = "Q02"
        const val SN_PREFIX_IDATA = "Q03"
        const val SN_PREFIX_DATA_LOGIC = "Q04"
        const val SN_PREFIX_UROVO = "Q05"
        const val SN_PREFIX_MERTECH = "Q06"
        const val SN_PREFIX_ZEBRA = "Q07"
        const val SN_PREFIX_POINT_MOBILE = "Q08"
        const val SN_PREFIX_CIPHER_LAB = "Q09"
        const val SN_PREFIX_MINDEO = "Q10"
        const val SN_PREFIX_M3MOBILE = "Q11"
        const val SN_PREFIX_UNITECH = "Q12"
        const val SN_PREFIX_CHAINWAY = "Q13"
        const val SN_PREFIX_PROTON = "Q14"
        const val SN_PREFIX_CSI = "Q15"
        const val SN_PREFIX_MOBILE_BASE = "Q16"
        const val SN_PREFIX_G_SENSE = "Q17"
        const val SN_PREFIX_BITA = "Q18"
        const val SN_PREFIX_ATOL = "Q19"
        const val SN_PREFIX_AMBER = "Q20"
        const val SN_PREFIX_BLUEBIRD = "Q21"
        const val SN_PREFIX_MEFERI = "Q22"
    }

    /**
     * Any GenerateDeviceIdException thrown by getDeviceIdFromSystem propagates to the caller and
     * leaves the cache as it was. A null result is returned to the caller as "".
     */
    override fun getDeviceId(): String {
        if (cachedValue.isNullOrBlank()) {
            cachedValue = getDeviceIdFromSystem()
        }
        return cachedValue ?: ""
    }

    /**
     * Order is significant: a device matching several predicates gets the identifier of the
     * earliest matching branch, and a helper that yields null lets the chain continue. Every path
     * inside the try ends in a return, so the code after the catch runs only when an exception
     * escaped. That includes exceptions rethrown or thrown by helpers without their own try.
     */
    private fun getDeviceIdFromSystem(): String? {
        try {

            // Matching terminals below Android 11 (API 30) skip every other check, including the
            // Mertech one. They get the unprefixed ro.serialno value from getAndroidID, which may
            // be empty.
            if (Build.MANUFACTURER.equals("Atol", ignoreCase = true) &&
                Build.MODEL.equals("Smart.Pro", ignoreCase = true) &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.R
            ) return getAndroidID()


            // Runs on every SDK level before the version split. getMertechDeviceIdWithPrefix can
            // block for about 30 seconds (20 tries with a 1.5 s pause after each) before returning
            // null and letting the chain continue.
            if (isMertech()) {
                val id = getMertechDeviceIdWithPrefix()
                if (!id.isNullOrEmpty()) {
                    return id
                }
            }

            // Android 10 (Q) and later read serials through vendor interfaces; the else branch
            // handles older releases with IMEI and MAC based fallbacks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                if (isZebra()) {
                    getZebraDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                // HoneywellDeviceId already returns a finished identifier, so no prefix is added
                // here.
                if (HoneywellDeviceId.isHoneywell()) {
                    HoneywellDeviceId.getSerialNumberQApi(context)?.let {
                        return it
                    }
                }

                // Returns unconditionally. If the sysfs file cannot be read the result is null, so
                // getDeviceId answers "" and retries on its next call instead of trying later
                // branches.
                if (isNewland()) {
                    return getNewlandSnQApi()
                }

                // Also returns without falling through. The value is the raw ro.product.serial
                // property, or the firmware error text built in getAtolSnQApi. A reflection
                // failure there is rethrown and ends in the generic exception.
                if (isAtol()) {
                    return getAtolSnQApi()
                }

                // A null from the Datalogic reader lets the chain continue.
                if (isDataLogic()) {
                    getDataLogicSnQApi()?.let {
                        return it
                    }
                }


                // Both Urovo model checks share the Q05 helper here. On older releases only
                // isUrovo is consulted, and the IMEI is tried before that helper.
                if (deviceProvider.isUrovo() || deviceProvider.isUrovoU2()) {
                    getUrovoDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                if (isIData()) {
                    getIDataDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                if (isPointMobile()) {
                    getPointMobileSnWithPrefix()?.let {
                        return it
                    }
                }

                if (deviceProvider.isMertechS5()) {
                    getMertechS5SnWithPrefix()?.let {
                        return it
                    }
                }

                if (deviceProvider.isMertechMovfast()) {
                    getMertechMovfastSnWithPrefix()?.let {
                        return it
                    }
                }

                if (deviceProvider.isSunmiL2H() || deviceProvider.isSunmiL2SPro()) {
                    getSunmiSnWithPrefix()?.let {
                        return it
                    }
                }

                if (deviceProvider.isCipherLab()) {
                    getCipherLabDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                // A detected Mindeo device without a serial does not fall through. When the
                // suspend helper yields null, the elvis operator throws, and since this happens
                // inside the try, the catch below replaces it with the generic exception carrying
                // device details. runBlocking bridges the suspend helper into this blocking
                // method.
                if (deviceProvider.isMindeo()) {
                    runBlocking { getMindeoDeviceIdWithPrefix() }?.let {
                        return it
                    } ?: throw GenerateDeviceIdException("Mindeo device id not found")
                }

                if (deviceProvider.isM3Mobile()) {
                    getM3MobileDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                if (deviceProvider.isSupportedUnitech()) {
                    getSupportedUnitechDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                if (deviceProvider.isChainway()) {
                    getChainwayDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                if (deviceProvider.isProton()) {
                    getProtonDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                if (deviceProvider.isCsi()) {
                    getCsiDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                if (deviceProvider.isMobileBase()) {
                    getMobileBaseDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                // Same strict rule as the Mindeo branch: a detected G-Sense device that yields no
                // serial ends the chain with an exception instead of reaching the ANDROID_ID
                // fallback.
                if (deviceProvider.isGSense()) {
                    runBlocking { getGSenseDeviceIdWithPrefix() }?.let {
                        return it
                    } ?: throw GenerateDeviceIdException("G-Sense device id not found")
                }

                if (deviceProvider.isBita()) {
                    getBitaDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                // Both Atol model checks here produce Q19-prefixed, upper-cased serials.
                if (deviceProvider.isAtolT71I() || deviceProvider.isAtolI2()) {
                    getAtolT71IDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                if (deviceProvider.isAmber()) {
                    getAmberDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                if (deviceProvider.isBluebird()) {
                    getBluebirdDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                if (deviceProvider.isMeferi()) {
                    getMeferiDeviceIdWithPrefix()?.let {
                        return it
                    }
                }

                // Last resort on Android 10 and later: "AQ" plus ANDROID_ID upper-cased, so
                // "a1b2c3d4e5f60718" becomes "AQA1B2C3D4E5F60718". A null from Settings.Secure
                // makes uppercase throw, which lands in the catch and produces the generic
                // exception.
                return "AQ" + Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                ).uppercase(Locale.getDefault())
            } else {

                // Before Android 10, matching device names get the unprefixed ro.serialno value
                // (or Build.getSerial when that is empty). An empty result is returned as is, and
                // because it is blank the lookup is repeated on the next call.
                if (deviceProvider.isDeviceNameEquals("Unitech", true)) {
                    return getAndroidID()
                }

                if (deviceProvider.isDeviceNameEquals("Kaicom", true)) {
                    return getAndroidID()
                }

                // MC93 uses Build.getSerial only when READ_PHONE_STATE is granted; without the
                // permission it continues with the later fallbacks.
                if ((Build.MODEL == "MC93") && ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    return Build.getSerial().uppercase(Locale.getDefault())
                }

                // getUrovoSn tries the IMEI with retries first and uses the Q05 vendor serial only
                // when the IMEI is a placeholder.
                if (deviceProvider.isUrovo()) {
                    getUrovoSn()?.let {
                        return it
                    }
                }

                // A null here continues to the IMEI and MAC fallbacks instead of ending the chain,
                // unlike the Android 10+ Newland branch.
                if (isNewland()) {
                    getNewlandSn()?.let { return it }
                }

                // From Android 8 an IMEI is accepted only if isCorrectImei passes. Placeholders
                // such as "IMNULL" continue to the checks below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getImei().let {
                        if (isCorrectImei(it)) {
                            return it
                        }
                    }

                }

                // Devices configured with the SPEEDATA scanner return the IMEI string without
                // validation, so the result can be null or "IMNULL".
                if (settingsManager.device().barcodeScanner == ScannerProvider.ScannerVendor.SPEEDATA) {
                    return getImei()
                }

                // Bluetooth MAC first; the Wi-Fi MAC is used when that is null or empty.
                var macPart1: String? = getBluetoothMac(context)
                if (javaNullOrEmpty(macPart1)) {
                    macPart1 = getWifiMac()
                }

                // With no MAC at all the IMEI is used. A null IMEI throws, ending in the generic
                // exception. An "IMNULL" IMEI, meaning telephony had no id, is replaced by
                // Build.getSerial when READ_PHONE_STATE is granted.
                return if (javaNullOrEmpty(macPart1)) {
                    var imei = getImei() ?: throw Exception("!!! ID_ERROR !!!")
                    if (imei == "IMNULL" &&
                        ActivityCompat.checkSelfPermission(
                            context,
                            Manifest.permission.READ_PHONE_STATE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        imei = Build.getSerial()
                    }
                    imei
                } else {
                    // The source string is the ro.serialno value followed by the colon-free MAC,
                    // read back in three-character blocks from the end. For example, "ABC123" +
                    // "AABBCC" gives "ABC123AABBCC", whose blocks "BCC", "AAB", "123", "ABC" yield
                    // "BCCAAB123ABC".
                    val macPart2 = getAndroidID()
                    var mac = ""
                    // Take the combined string in blocks of three characters, from the end backwards
                    var i = (macPart2 + macPart1?.replace(":".toRegex(), "")).length
                    // The loop stops once fewer than three characters remain. When the length is
                    // not a multiple of three, the leading one or two characters are dropped, so a
                    // 13-character source loses its first character.
                    while (i >= 3) {
                        mac += (macPart2 + macPart1?.replace(":".toRegex(), "")).substring(
                            i - 3,
                            i
                        )
                        i -= 3
                    }
                    mac.uppercase(Locale.getDefault())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Message shape is "<localized text>: MANUFACTURER / BRAND / MODEL", giving support enough
        // to add a new detection branch.
        val errorMessage: String = resourcesProvider.getString(R.string.error_generate_device_id) +
                ": " + Build.MANUFACTURER + " / " + Build.BRAND + " / " + Build.MODEL
        throw GenerateDeviceIdException(errorMessage)
    }


    /**
     * Mertech detection uses the manufacturer string directly rather than deviceProvider, matching
     * the vendor Misc SDK that getMertechDeviceId calls.
     */
    private fun isMertech(): Boolean {
        return Build.MANUFACTURER.equals("SEUIC", ignoreCase = true)
    }

    private fun isNewland(): Boolean {
        return Build.MANUFACTURER.equals("Newland", ignoreCase = true)
    }

    private fun isPointMobile(): Boolean {
        return Build.MANUFACTURER.equals("POINTMOBILE", ignoreCase = true)
    }

    /**
     * Zebra and Atol are matched on Build.BRAND, while the other local predicates use
     * Build.MANUFACTURER. All of these comparisons ignore case.
     */
    private fun isZebra(): Boolean {
        return Build.BRAND.equals("Zebra", ignoreCase = true)
    }

    private fun isIData(): Boolean {
        return IDataDeviceId.isIData()
    }

    private fun isAtol(): Boolean {
        return Build.BRAND.equals("Atol", ignoreCase = true)
    }

    private fun isDataLogic(): Boolean {
        return Build.MANUFACTURER.equals("Datalogic", ignoreCase = true)
    }


    /**
     * Reads the "serial_number" extra from the Intent returned when registering for the
     * DEVICE_INFO action, then prefixes it without changing case, so "a1b2" gives "Q04a1b2". Any
     * exception makes this return null so the chain continues.
     */
    private fun getDataLogicSnQApi(): String? {
        return try {
            val receiver = context.registerExportedBroadcastReceiver(
                null,
                IntentFilter("com.datalogic.device.info.action.DEVICE_INFO")
            )
            "$SN_PREFIX_DATA_LOGIC${receiver?.getStringExtra("serial_number")}"
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Rejects null or empty values, the "IMNULL" text that getImeiCommon produces for a missing
     * id, and "IM00000000". Longer all-zero strings are filtered only in getUrovoSn.
     */
    private fun isCorrectImei(id: String?): Boolean {
        return !javaNullOrEmpty(id) && id != "IMNULL" && id != "IM00000000"
    }

    /**
     * Returns the adapter address without colons. An address beginning or ending with "000" is
     * treated as unusable and replaced by the "bluetooth_address" secure setting. The outer catch
     * turns any failure, including a null default adapter, into null.
     */
    private fun getBluetoothMac(mContext: Context): String? {
        return try {
            var btAddress: String? = null
            val bAdapter = BluetoothAdapter.getDefaultAdapter()
            try {
                btAddress = bAdapter.address.replace(":".toRegex(), "")
                if (btAddress.endsWith("000") || btAddress.startsWith("000")) {
                    btAddress =
                        Settings.Secure.getString(
                            mContext.contentResolver,
                            "bluetooth_address"
                        )
                }
            } catch (ex: Exception) {
                // When reading the address threw, the adapter is switched on if needed, the method
                // waits until isEnabled reports true, reads the address and then disables the
                // adapter.
                ex.printStackTrace()
                if (!bAdapter.isEnabled) bAdapter.enable()
                while (!bAdapter.isEnabled);
                if (bAdapter.isEnabled) btAddress = bAdapter.address.replace(":".toRegex(), "")

                bAdapter.disable()
            }
            // For the adapter path the colons are already gone; this strips them from the
            // secure-setting value.
            btAddress?.replace(":".toRegex(), "")
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * Turns Wi-Fi on if needed, waits until it reports enabled, then reads the MAC from
     * connectionInfo. A "000" at either end triggers the wlan0 interface lookup instead. The
     * result is colon-free and upper-case, or null after any exception.
     */
    private fun getWifiMac(): String? {
        try {
            var wifiAddress: String? = null
            val wifiMAnager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (!wifiMAnager.isWifiEnabled) wifiMAnager.isWifiEnabled = true
            while (!wifiMAnager.isWifiEnabled);
            if (wifiMAnager.isWifiEnabled) {
                wifiAddress = wifiMAnager.connectionInfo.macAddress.replace(":".toRegex(), "")
                if (wifiAddress.endsWith("000") || wifiAddress.startsWith("000")) {
                    wifiAddress = getAlternativeWifiMac()
                }
            }
            wifiAddress = wifiAddress?.replace(":".toRegex(), "")
            return wifiAddress?.uppercase(Locale.getDefault())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Scans every network interface named "wlan0" (case ignored) and formats its hardware address.
     * For example, bytes 02 1A 11 become "02:1A:11:", the trailing colon is removed, and stripping
     * gives "021A11". A wlan0 without a hardware address returns null at once.
     */
    private fun getAlternativeWifiMac(): String? {
        return try {
            var mac: String? = null
            val nilist: List<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (ni in nilist) {
                if (ni.name.equals("wlan0", ignoreCase = true)) {
                    val macBytes: ByteArray = ni.hardwareAddress ?: return null
                    val macSb = StringBuilder()
                    for (macByte in macBytes) {
                        macSb.append(String.format("%02X:", macByte))
                    }
                    if (macSb.isNotEmpty()) {
                        macSb.deleteCharAt(macSb.length - 1)
                    }
                    mac = macSb.toString()
                }
            }
            mac?.replace(":".toRegex(), "")
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * Reads the ro.serialno system property by reflection on the hidden SystemProperties class.
     * When that is empty on EDA51 or MC93 models, or on the two device names checked through
     * deviceProvider, it falls back to Build.getSerial, using "" when the SecurityException
     * signals a missing permission. The result is upper-cased, and a reflection failure yields a
     * fixed constant instead.
     */
    private fun getAndroidID(): String? {
        var s: String?
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            s = get.invoke(c, "ro.serialno") as String
            if (s.isEmpty() && (Build.MODEL == "EDA51" || Build.MODEL == "MC93"
                        || deviceProvider.isDeviceNameEquals("Unitech", true) || deviceProvider.isDeviceNameEquals(
                    "Kaicom", true
                ))
            ) {
                s = try {
                    Build.getSerial()
                } catch (e: SecurityException) {
                    ""
                }
            }
        } catch (e: Exception) {
            s = "9A8G7T2C"
        }
        return s?.uppercase(Locale.getDefault())
    }

    /**
     * Every IMEI lookup in the chain goes through here; getImeiUrovo calls getImeiCommon directly.
     */
    private fun getImei(): String? {
        return getImeiCommon()
    }

    /**
     * Returns "IM" plus TelephonyManager.deviceId, upper-cased. A null deviceId becomes the text
     * "IMNULL" through string concatenation, which is why callers compare against that value. A
     * SecurityException or any other failure gives null.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @Suppress("DEPRECATION")
    private fun getImeiCommon(): String? {
        return try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            ("IM" + telephonyManager.deviceId).uppercase(Locale.getDefault())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A null or empty IMEI, or one of the listed zero placeholders, switches to the Q05 vendor
     * serial, which may itself be null.
     */
    private fun getUrovoSn(): String? {
        val deviceId = getImeiUrovo()
        if (deviceId.isNullOrEmpty() || arrayOf(
                "IM0",
                "0",
                "IM00000000000000",
                "00000000000000"
            ).contains(deviceId)
        ) {
            return getUrovoDeviceIdWithPrefix()
        }
        return deviceId
    }


    /**
     * Makes up to five attempts one second apart until isCorrectImei accepts the value. If none is
     * accepted it returns the last value seen, so getUrovoSn filters again. An exception ends the
     * loop early with whatever was last read.
     */
    private fun getImeiUrovo(): String? {
        var imei: String? = null
        var i = 0
        while (i < 5) {
            try {
                imei = getImeiCommon()
                if (isCorrectImei(imei)) break
                Thread.sleep(1000)
            } catch (e: Exception) {
                e.printStackTrace()
                break
            }
            i++
        }
        return imei
    }

    
    // -------------- Mertech ---------------
    private fun getMertechDeviceIdWithPrefix(): String? {
        // Treats an empty serial as absent and upper-cases with Locale.ROOT before prefixing, so
        // "ab12" becomes "Q06AB12".
        return getMertechDeviceId()?.takeIf { it.isNotEmpty() }
            ?.let { "$SN_PREFIX_MERTECH${it.uppercase(Locale.ROOT)}" }
    }

    /**
     * Polls Misc.sn up to 20 times with a 1.5 s pause after each miss and returns the first
     * non-blank value. An error on a single read is printed and retried, while an error creating
     * Misc or sleeping ends polling with null.
     */
    private fun getMertechDeviceId(): String? {
        try {
            val misc = Misc()
            for (i in 0..19) {
                var serialNumber: String? = null
                try {
                    serialNumber = misc.sn
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (serialNumber != null && serialNumber.isNotBlank()) {
                    return serialNumber
                }
                Thread.sleep(1500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * S5 and Movfast serials are prefixed as returned, without the upper-casing done in
     * getMertechDeviceIdWithPrefix.
     */
    private fun getMertechS5SnWithPrefix(): String? {
        return MertechS5DeviceId.get()?.takeIf { it.isNotEmpty() }?.let { "$SN_PREFIX_MERTECH$it" }
    }

    private fun getMertechMovfastSnWithPrefix(): String? {
        return MertechMovfastDeviceId(context).get()?.takeIf { it.isNotEmpty() }
            ?.let { "$SN_PREFIX_MERTECH$it" }
    }
    // ----------- End Mertech ---------------


    private fun getSunmiSnWithPrefix(): String? {
        // Prefixes the serial as returned, with no case change; an empty or null value gives null.
        return SunmiDeviceId.get()?.takeIf { it.isNotEmpty() }?.let { "$SN_PREFIX_MERTECH$it" }
    }

    // -------------------------- CipherLab --------------------
    private fun getCipherLabDeviceIdWithPrefix(): String? {
        // Catches Throwable, not just Exception, so Errors from the vendor helper also become null
        // and the chain moves on. Several helpers below follow the same pattern.
        try {
            CipherLabDeviceId.get()?.let {
                if (it.isNotEmpty()) {
                    return "$SN_PREFIX_CIPHER_LAB$it".uppercase(Locale.ROOT)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // ------------------- END CipherLab -------------------------------

    // ---------------------- Mindeo ----------------------
    private suspend fun getMindeoDeviceIdWithPrefix(): String? {
        // A Throwable or empty serial gives null, which the caller turns into an exception rather
        // than a fall-through.
        try {
            MindeoDeviceId.get()?.let {
                if (it.isNotEmpty()) {
                    return "$SN_PREFIX_MINDEO$it".uppercase(Locale.ROOT)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // --------------------- END Mindeo -----------------


    // ---------------------- G-Sense Q17 ----------------------
    private suspend fun getGSenseDeviceIdWithPrefix(): String? {
        // Prefixes with SN_PREFIX_G_SENSE and upper-cases; like the Mindeo helper, null here makes
        // the caller throw.
        try {
            MindeoDeviceId.get()?.let {
                if (it.isNotEmpty()) {
                    return "$SN_PREFIX_G_SENSE$it".uppercase(Locale.ROOT)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // --------------------- END G-Sense -----------------

    // -------- M3 Mobile --------------
    private fun getM3MobileDeviceIdWithPrefix(): String? {
        try {
            // A null or empty serial becomes null; otherwise "Q11" plus the serial, upper-cased
            // with Locale.ROOT.
            return M3MobileDeviceId(context).getSn()?.takeIf { it.isNotEmpty() }
                ?.let { "$SN_PREFIX_M3MOBILE$it".uppercase(Locale.ROOT) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // ------------ END M3 Mobile ------------------

    // ------------ Urovo ------------------
    private fun getUrovoDeviceIdWithPrefix(): String? {
        // Has no try, so an exception from UrovoDeviceId.get propagates to getDeviceIdFromSystem
        // and ends the chain with the generic exception.
        UrovoDeviceId.get()?.takeIf { it.isNotEmpty() }
            ?.let { return "$SN_PREFIX_UROVO$it".uppercase(Locale.ROOT) }
        return null
    }
    // --------- END Urovo -------------------

    // -------- Unitech supported ------------
    private fun getSupportedUnitechDeviceIdWithPrefix(): String? {
        try {
            // Any Throwable from UnitechDeviceId is printed and gives null.
            return UnitechDeviceId(context).getSn()?.takeIf { it.isNotEmpty() }
                ?.let { "$SN_PREFIX_UNITECH$it".uppercase(Locale.ROOT) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // ------------- END Unitech -------------------

    // ---------------- Chainway ------------------
    private fun getChainwayDeviceIdWithPrefix(): String? {
        try {
            ChainwayDeviceId.get()?.let {
                if (it.isNotEmpty()) {
                    return "$SN_PREFIX_CHAINWAY$it".uppercase(Locale.ROOT)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // --------- END Chainway -------------------


    // ---------------- Bita Q18 ------------------
    private fun getBitaDeviceIdWithPrefix(): String? {
        try {
            BitaDeviceId.get()?.let {
                if (it.isNotEmpty()) {
                    return "$SN_PREFIX_BITA$it".uppercase(Locale.ROOT)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // --------- END Bita -------------------


    // --------------- Zebra ----------------------
    private fun getZebraDeviceIdWithPrefix(): String? {
        // Also unguarded: an exception from ZebraDeviceId reaches the main catch rather than
        // letting the chain continue.
        return getZebraSn()?.takeIf { it.isNotEmpty() }
            ?.let { "$SN_PREFIX_ZEBRA$it".uppercase(Locale.ROOT) }
    }

    private fun getZebraSn(): String? {
        return ZebraDeviceId(context).getSn()
    }
    // ------------ END Zebra ---------------------


    // ---------- Newland ---------------
    private fun getNewlandSn(): String? {
        // Build.getSerial with every Throwable swallowed, such as a SecurityException without
        // READ_PHONE_STATE. A non-empty serial is prefixed with Q02 but not upper-cased; otherwise
        // the result is null.
        var serialNumber: String? = null
        var id: String? = null
        try {
            serialNumber = Build.getSerial()
        } catch (e: Throwable) {
        }
        if (!serialNumber.isNullOrEmpty()) {
            id = "$SN_PREFIX_NEWLAND$serialNumber"
        }
        return id
    }

    /**
     * Reads the first line of the newland-misc SN sysfs file, upper-cases it with the default
     * locale and prefixes Q02. Read errors are printed and give null, which the Android 10+ caller
     * returns as is.
     */
    private fun getNewlandSnQApi(): String? {
        var serialNumber: String? = null
        var id: String? = null

        try {
            val reader = BufferedReader(FileReader("/sys/bus/platform/devices/newland-misc/SN"))
            serialNumber = reader.readLine()
            reader.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!TextUtils.isEmpty(serialNumber)) {
            id = "$SN_PREFIX_NEWLAND${serialNumber?.uppercase(Locale.getDefault())}"
        }
        return id
    }
    // ------------ END Newland ---------------------


    // ----- Proton -------
    private fun getProtonDeviceIdWithPrefix(): String? {
        try {
            // Returns "Q14" plus the serial upper-cased, so "ab9" becomes "Q14AB9"; failures give
            // null.
            return ProtonDeviceId.get()?.takeIf { it.isNotEmpty() }
                ?.let { "$SN_PREFIX_PROTON$it".uppercase(Locale.ROOT) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // -------- END Proton --------

    // ----- Csi -------
    private fun getCsiDeviceIdWithPrefix(): String? {
        try {
            // Same shape with Q15: empty, null or failing lookups give null.
            return CsiDeviceId.get()?.takeIf { it.isNotEmpty() }
                ?.let { "$SN_PREFIX_CSI$it".uppercase(Locale.ROOT) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // -------- END Csi --------

    // ----- Mobile Base -------
    private fun getMobileBaseDeviceIdWithPrefix(): String? {
        try {
            // Same shape with Q16.
            return MobileBaseDeviceId.get()?.takeIf { it.isNotEmpty() }
                ?.let { "$SN_PREFIX_MOBILE_BASE$it".uppercase(Locale.ROOT) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // -------- END Mobile Base --------

    // ----- ATOL T71I Q19 -------
    private fun getAtolT71IDeviceIdWithPrefix(): String? {
        try {
            // Serves both the T71I and i2 model checks, prefixing Q19.
            return AtolT71DeviceId.get()?.takeIf { it.isNotEmpty() }
                ?.let { "$SN_PREFIX_ATOL$it".uppercase(Locale.ROOT) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // -------- END ATOL T71I Q19 --------

    // ----- Amber Q20 -------
    private fun getAmberDeviceIdWithPrefix(): String? {
        try {
            // Same shape with Q20.
            return AmberDeviceId.get()?.takeIf { it.isNotEmpty() }
                ?.let { "$SN_PREFIX_AMBER$it".uppercase(Locale.ROOT) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // -------- END Amber Q20 --------


    // ----- Bluebird Q21 -------
    private fun getBluebirdDeviceIdWithPrefix(): String? {
        try {
            // Unlike most helpers here, BluebirdDeviceId needs the context; its result is prefixed
            // with Q21.
            return BluebirdDeviceId(context).get()?.takeIf { it.isNotEmpty() }
                ?.let { "$SN_PREFIX_BLUEBIRD$it".uppercase(Locale.ROOT) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // -------- END Bluebird Q21 --------


    // ----- Meferi Q22 -------
    private fun getMeferiDeviceIdWithPrefix(): String? {
        try {
            // Same shape with Q22, the last vendor branch before the ANDROID_ID fallback.
            return MeferiDeviceId.get()?.takeIf { it.isNotEmpty() }
                ?.let { "$SN_PREFIX_MEFERI$it".uppercase(Locale.ROOT) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    // -------- END Meferi Q22 --------

    // ----- ATOL -------
    private fun getAtolSnQApi(): String? {
        // Reads ro.product.serial by reflection and returns it unprefixed. A value starting with
        // "012345" is replaced by a Russian message asking for a firmware update, and that message
        // becomes the identifier because the caller returns it unchanged. Reflection errors are
        // rethrown.
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            val s = get.invoke(c, "ro.product.serial") as String

            return if (s.startsWith("012345"))
                "Ошибка получения серийного номера ($s) - обновите прошивку"
            else s
        } catch (e: Exception) {
            throw e
        }

    }
    // -------- END ATOL --------


    // ------------ iData ----------------------------------
    private fun getIDataDeviceIdWithPrefix(): String? {
        // Treats an empty iData serial as absent; otherwise prefixes Q03 and upper-cases.
        return getIDataSn()?.takeIf { it.isNotEmpty() }
            ?.let { "$SN_PREFIX_IDATA$it".uppercase(Locale.ROOT) }
    }

    private fun getIDataSn(): String? {
        // Runs IDataDeviceId.getSn on Dispatchers.Main and blocks the calling thread until it
        // finishes.
        return runBlocking(Dispatchers.Main) {
            IDataDeviceId(context).getSn()
        }
    }
    // ----------- END iData -------------


    // --------------- Point Mobile (Pm) ------------
    private fun getPointMobileSnWithPrefix(): String? {
        // Prefixes Q08 without upper-casing the serial.
        return getPointMobileSn()?.takeIf { it.isNotEmpty() }
            ?.let { "$SN_PREFIX_POINT_MOBILE$it" }
    }

    /**
     * Reads the serial from the device SDK Information object. Any Throwable is swallowed and
     * gives null, so the chain moves on to the next check.
     */
    private fun getPointMobileSn(): String? {
        var serialNumber: String? = null
        try {
            val info = Information()
            serialNumber = info.getSerialNumber()
        } catch (e: Throwable) {
        }
        return serialNumber
    }
    // ----------- END Point Mobile --------------
}
