package com.galnodex.datamobilex.common.helpers

import com.galnodex.datamobilex.common.terminals.ScannerProvider.ScannerVendor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

/** The scanner vendor is picked by the device's maker and model; an unknown device keeps the default. */
@RunWith(RobolectricTestRunner::class)
class ScannerAutoDetectTest {

    @After
    fun stopApp() = stopKoin()

    @Test
    fun vendorIsDetectedByMakerAndModel() {
        fun detect(maker: String, model: String): ScannerVendor? {
            ShadowBuild.setManufacturer(maker)
            ShadowBuild.setModel(model)
            return ScannerAutoDetect.getDetectedScannerVendor()
        }
        assertEquals(ScannerVendor.ZEBRA, detect("Zebra Technologies", "TC52"))
        assertEquals(ScannerVendor.HONEYWELL, detect("Honeywell", "CT60"))
        // a maker with several lines: the model picks one
        assertEquals(ScannerVendor.ATOL_SMART_PRO, detect("ATOL", "Smart.PRO"))
        // null: the stored vendor (UNIVERSAL by default) stays as it is
        assertEquals(null, detect("Acme", "X1"))
    }
}
