/*
 * Contract for questions about the running device: name matching for vendor and model, root
 * detection, a promo-licence check, a screen ratio stored from outside, and many per-vendor and
 * per-model predicates. The companion constant is the firmware build id that the implementation
 * compares against when it decides whether a Urovo DT40 is the Lite variant.
 */
package com.galnodex.datamobilex.core.licensing

interface DeviceProvider {

    fun hasPromoLicForDevice(): Boolean
    fun hasRoot(): Boolean
    /**
     * withBrand defaults to true, so the brand is searched unless the caller passes false.
     */
    fun isDeviceNameEquals(name: String, withBrand: Boolean = true): Boolean
    fun isVendorEquals(name: String): Boolean
    fun isModelEquals(name: String): Boolean
    /**
     * Returns null until setScreenRatio is called, because the implementation only stores the
     * value it is given.
     */
    fun getScreenRatio(): Double?
    fun setScreenRatio(ratio: Double)
    fun isMobileBase(): Boolean
    fun isCipherLab(): Boolean
    fun isMindeo(): Boolean
    fun isAmber(): Boolean
    fun isGSense(): Boolean
    fun isM3Mobile(): Boolean
    fun isSunmi(): Boolean
    fun isSunmiL2H(): Boolean
    fun isSunmiL2SPro(): Boolean
    fun isSupportedUnitech(): Boolean
    fun isUnitech(): Boolean
    fun isUnitechHt730(): Boolean
    fun isUnitechEa520(): Boolean
    fun isUnitechHt330(): Boolean
    fun isUnitechPa768(): Boolean
    fun isChainway(): Boolean
    fun isBita(): Boolean
    fun isProton(): Boolean
    fun isCsi(): Boolean
    fun isSpace(): Boolean
    fun isMeferi(): Boolean
    fun isUrovo(): Boolean
    fun isUrovoBroadcast(): Boolean
    fun isUrovoU2(): Boolean
    fun isUrovoDt50(): Boolean
    fun isUrovoDt40(): Boolean
    fun isUrovoDt30(): Boolean
    fun isUrovoDt40Lite(): Boolean
    val urovoDt40FirmwareNumber: String?

    fun isMertechS5(): Boolean

    fun isMertechMovfast(): Boolean

    fun isAtolT71I(): Boolean

    fun isAtolI2(): Boolean

    fun isBluebird(): Boolean

    /**
     * isUrovoDt40Lite compares urovoDt40FirmwareNumber against this value with exact,
     * case-sensitive equality.
     */
    companion object {
        const val UROVO_DT40_LITE_FIRMWARE_NUMBER =
            "SQ45S_RU_RU_MYDE_WE__DS__R01_U_220524_01"
    }

}
