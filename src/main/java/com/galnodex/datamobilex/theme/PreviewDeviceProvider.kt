/*
 * Implements DeviceProvider with fixed answers: every vendor, model, root and license check
 * returns false, and the screen ratio is a constant.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.core.licensing.DeviceProvider

class PreviewDeviceProvider : DeviceProvider {
    override fun hasPromoLicForDevice(): Boolean {
        return false
    }

    /**
     * All three name comparisons return false for any input, including an empty string;
     * isDeviceNameEquals also ignores withBrand.
     */
    override fun isModelEquals(name: String): Boolean = false

    override fun isVendorEquals(name: String): Boolean = false

    override fun isDeviceNameEquals(name: String, withBrand: Boolean): Boolean = false

    /**
     * Discards the ratio, so a later getScreenRatio call still returns 1.5 rather than the value
     * passed here.
     */
    override fun setScreenRatio(ratio: Double) {}

    /**
     * Returning false makes callers behave as on an unrooted device.
     */
    override fun hasRoot(): Boolean = false

    override fun isSupportedUnitech(): Boolean = false

    override fun isSunmi(): Boolean = false

    override fun isSunmiL2SPro(): Boolean = false

    override fun isSunmiL2H(): Boolean = false

    override fun isUnitech(): Boolean = false

    override fun isUnitechEa520(): Boolean = false

    override fun isUnitechPa768(): Boolean = false

    override fun isUnitechHt330(): Boolean = false

    override fun isUnitechHt730(): Boolean = false

    override fun isUrovo(): Boolean = false

    override fun isUrovoDt30(): Boolean = false

    override fun isUrovoU2(): Boolean = false

    override fun isUrovoDt40(): Boolean = false
    override fun isUrovoDt40Lite(): Boolean = false
    override fun isUrovoDt50(): Boolean = false

    override fun isUrovoBroadcast(): Boolean = false

    override fun isBluebird(): Boolean = false

    override fun isAtolI2(): Boolean = false

    override fun isAtolT71I(): Boolean = false

    override fun isMobileBase(): Boolean = false

    override fun isChainway(): Boolean = false

    override fun isGSense(): Boolean = false

    override fun isMertechS5(): Boolean = false
    override fun isMertechMovfast(): Boolean = false

    override fun isSpace(): Boolean = false

    override fun isProton(): Boolean = false

    override fun isCipherLab(): Boolean = false

    override fun isMeferi(): Boolean = false

    override fun isM3Mobile(): Boolean = false

    override fun isCsi(): Boolean = false
    override fun isMindeo(): Boolean = false

    override fun isAmber(): Boolean = false

    override fun isBita(): Boolean = false

    /**
     * Non-null constant, so callers that fall back when the ratio is null never take that branch
     * here.
     */
    override fun getScreenRatio(): Double? = 1.5
    /**
     * Always null; callers reading the firmware number must handle its absence.
     */
    override val urovoDt40FirmwareNumber: String? = null
}
