/*
 * Answers device questions by comparing android.os.Build brand, model and manufacturer strings
 * against fixed names, mostly ignoring case. Many checks are layered: a model predicate first
 * calls its vendor predicate, and aggregate checks such as isSupportedUnitech and isUrovoBroadcast
 * OR several model predicates together. Each instance keeps two pieces of state: a screen ratio
 * set from outside and a lazily cached root result. isUrovoDt40Lite also reads a vendor system
 * property through SysProp on every call, and isGSense reads the injected AppBuildInfo instead of
 * Build.
 */
package com.galnodex.datamobilex.core.licensing

import android.os.Build
import com.galnodex.datamobilex.common.helpers.RootUtils
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.SysProp

class DeviceProviderImpl(
    private val appBuildInfo: AppBuildInfo,
) : DeviceProvider {

    /**
     * Holds only what setScreenRatio last stored; nothing in this class computes it.
     */
    private var screenRatio: Double? = null

    override fun getScreenRatio(): Double? = screenRatio

    override fun setScreenRatio(ratio: Double) {
        screenRatio = ratio
    }

    /**
     * Null means not yet checked, so a cached false is told apart from an unchecked state.
     */
    private var hasRootCached: Boolean? = null
    override fun hasRoot(): Boolean {

        // Copying the property into a local lets the null check smart-cast it. After the first
        // completed call, RootUtils is not called again.
        val cached = hasRootCached
        if (cached != null) return cached

        val hasRoot = RootUtils.hasRoot()
        hasRootCached = hasRoot
        return hasRoot
    }

    /**
     * && binds tighter than ||. Models eda50k and eda-50k therefore match under any brand, and
     * brands SEUIC and Sunmi match with any model. Example: brand "HONEYWELL" with model "EDA51K"
     * passes through the case-insensitive contains on eda51.
     */
    override fun hasPromoLicForDevice(): Boolean {
        return Build.BRAND.equals("honeywell", true) && Build.MODEL.contains("eda51", true)
                || Build.MODEL.equals("eda50k", true)
                || Build.MODEL.equals("eda-50k", true)

                || Build.BRAND.equals("atol", true) && Build.MODEL.contains("slim", true)
                || Build.BRAND.equals("chainway", true) && (Build.MODEL.contains("c60", true) || Build.MODEL.contains("c61", true))
                || Build.BRAND.equals("SEUIC", true) || Build.BRAND.equals("Sunmi", true)

                //Kozen L200
                || Build.BRAND.equals("Kozen", true) && Build.MODEL.equals("L200", true)
    }

    /**
     * Substring matches ignoring case. withBrand=false skips only the brand test; model and
     * manufacturer are still searched. Example: name "ht7" matches model "HT730". An empty name
     * matches every device, because contains("") is true.
     */
    override fun isDeviceNameEquals(name: String, withBrand: Boolean): Boolean {
        if (Build.BRAND.contains(name, true) && withBrand) return true
        if (Build.MODEL.contains(name, true)) return true
        if (Build.MANUFACTURER.contains(name, true)) return true
        return false
    }

    /**
     * Searches brand and manufacturer only, never the model.
     */
    override fun isVendorEquals(name: String): Boolean {
        if (Build.BRAND.contains(name, true)) return true
        if (Build.MANUFACTURER.contains(name, true)) return true
        return false
    }

    override fun isModelEquals(name: String): Boolean = Build.MODEL.contains(name, true)

    /**
     * Both groups must hold: a Daishin/DSIC brand or manufacturer and one of three exact model
     * names.
     */
    override fun isMobileBase() : Boolean {
        val isDaishin =
            Build.BRAND.equals("Daishin", true) ||
            Build.MANUFACTURER.equals("Daishin", true) ||
            Build.BRAND.equals("DSIC", true)

        val isDS5 =
            Build.MODEL.equals("DS5AX", true) ||
            Build.MODEL.equals("DS5A", true) ||
            Build.MODEL.equals("DS4A", true)

        return isDaishin && isDS5
    }

    override fun isCipherLab(): Boolean {
        return Build.BRAND.equals("CipherLab", true)
    }

    override fun isMindeo(): Boolean {
        return Build.BRAND.equals("Mindeo", true) || Build.BRAND.equals("Hyatta", true)
    }

    override fun isAmber(): Boolean {
        return Build.BRAND.equals("Amber", true)
    }

    /**
     * Uses brand and model from AppBuildInfo rather than Build, so the result follows whatever
     * AppBuildInfo reports.
     */
    override fun isGSense(): Boolean {
        return appBuildInfo.brand.equals("G-Sense", true) && appBuildInfo.model.equals("K-1", true)
    }

    override fun isM3Mobile(): Boolean {
        // Uses substring vendor matching, so any brand or manufacturer containing "M3Mobile"
        // counts.
        return isVendorEquals("M3Mobile")
    }

    override fun isSunmi(): Boolean {
        return Build.BRAND.equals("Sunmi", true)
    }

    override fun isSunmiL2H(): Boolean {
        return (isSunmi() && Build.MODEL.equals("L2H-N", true))
    }

    override fun isSunmiL2SPro(): Boolean {
        return (isSunmi() && Build.MODEL.equals("L2s_PRO", true))
    }

    override fun isUnitech(): Boolean {
        return Build.BRAND.equals("Unitech", true)
    }

    /**
     * Each model check already requires the Unitech brand, so only the four listed models pass.
     */
    override fun isSupportedUnitech(): Boolean {
        return isUnitech() && (isUnitechHt730() || isUnitechEa520() || isUnitechHt330() || isUnitechPa768())
    }

    override fun isUnitechHt730(): Boolean {
        return isUnitech() && Build.MODEL.equals("HT730", true)
    }

    override fun isUnitechEa520() : Boolean {
        return isUnitech() && Build.MODEL.equals("EA520", true)
    }

    override fun isUnitechHt330(): Boolean {
        return isUnitech() && Build.MODEL.equals("HT330", true)
    }

    override fun isUnitechPa768(): Boolean {
        return isUnitech() && Build.MODEL.equals("PA768", true)
    }

    /**
     * Also accepts two non-Chainway brands when their exact model names match.
     */
    override fun isChainway(): Boolean {
        return Build.BRAND.equals("Chainway", true) ||
                (Build.BRAND.equals("qti", true) && Build.MODEL.equals("C60", true)) ||
                (Build.BRAND.equals("alps", true) && Build.MODEL.equals("c60_qhd_4inch", true))
    }

    override fun isBita(): Boolean {
        return Build.BRAND.equals("Bita", true)
    }

    override fun isProton(): Boolean {
        return Build.BRAND.equals("SUPOIN", true)
    }

    /**
     * The alps/Moby_One pair is compared case-sensitively, while N60 ignores case.
     */
    override fun isCsi(): Boolean {
        return Build.BRAND.equals("N60", true) || (Build.BRAND.equals("alps") && Build.MODEL.equals("Moby_One"))
    }

    /**
     * Both brand and model comparisons here are case-sensitive.
     */
    override fun isSpace(): Boolean {
        return Build.BRAND.equals("alps") && Build.MODEL.equals("ONE")
    }

    override fun isMeferi(): Boolean {
        return Build.BRAND.equals("meferi", true)
    }

    override fun isUrovo(): Boolean {
        return Build.BRAND.equals("Urovo", true) || Build.BRAND.equals("UBX", true)
    }

    /**
     * Covers six Urovo models, DT40 Lite included; U2 is not part of this set.
     */
    override fun isUrovoBroadcast(): Boolean {
        return isUrovo() && (isUrovoDt30() || isUrovoDt40() || isUrovoDt40Lite() || isUrovoDt50() || isUrovoCt48() || isUrovoCt58())
    }

    /**
     * Checks the model only, with no brand condition.
     */
    override fun isUrovoU2() : Boolean = Build.MODEL.equals("u2", ignoreCase = true)

    override fun isUrovoDt50(): Boolean {
        return isUrovo() && (
                Build.MODEL.equals("DT50", true) ||
                Build.MODEL.equals("DT50C", true)
                )
    }
    override fun isUrovoDt40(): Boolean {
        return isUrovo() && Build.MODEL.equals("DT40", true)
    }

    override fun isUrovoDt30(): Boolean {
        return isUrovo() && Build.MODEL.equals("DT30", true)
    }

    /**
     * These two private checks are used only by isUrovoBroadcast.
     */
    private fun isUrovoCt48(): Boolean {
        return isUrovo() && Build.MODEL.equals("CT48", true)
    }

    private fun isUrovoCt58(): Boolean {
        return isUrovo() && Build.MODEL.equals("CT58", true)
    }

    /**
     * A null firmware number makes this false, so a failed property read never counts as Lite.
     */
    override fun isUrovoDt40Lite(): Boolean {
        return isUrovoDt40() && urovoDt40FirmwareNumber == DeviceProvider.UROVO_DT40_LITE_FIRMWARE_NUMBER
    }

    override val urovoDt40FirmwareNumber : String?
        get() {
            return try {
                SysProp.getString("ro.vendor.build.id")
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }
        }

    /**
     * Kozen L200 also satisfies hasPromoLicForDevice.
     */
    override fun isMertechS5() : Boolean {
        return Build.BRAND.equals("Kozen", ignoreCase = true) && (Build.MODEL.equals("L200", ignoreCase = true)
                || Build.MODEL.equals("Kozen P5", ignoreCase = true))
    }

    override fun isMertechMovfast() : Boolean {
        return Build.BRAND.equals("Movfast", ignoreCase = true) && (Build.MODEL.equals("S55", ignoreCase = true)
                || Build.MODEL.equals("S40", ignoreCase = true))
    }

    /**
     * Either the brand or the manufacturer may match, but model T71I is always required.
     */
    override fun isAtolT71I(): Boolean {
        return (Build.BRAND.equals("Handheld-Wireless", ignoreCase = true)
                || Build.MANUFACTURER.equals("ATOL", ignoreCase = true)) && Build.MODEL.equals("T71I", ignoreCase = true)
    }

    override fun isAtolI2(): Boolean {
        // ignoreCase=false makes both comparisons exact, unlike most checks here.
        return Build.BRAND.equals("iMachine", ignoreCase = false) && Build.MODEL.equals("i2", ignoreCase = false)
    }

    override fun isBluebird(): Boolean {
        return Build.BRAND.equals("Bluebird", ignoreCase = true)
    }
}
