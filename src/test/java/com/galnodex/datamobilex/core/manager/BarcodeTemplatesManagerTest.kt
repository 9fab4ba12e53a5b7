package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** A barcode made from a template (as for a price tag): each value is written into its segment. */
@RunWith(RobolectricTestRunner::class)
class BarcodeTemplatesManagerTest {

    @After fun stopApp() = stopKoin()

    @Test
    fun aShortValueIsPaddedToItsSegmentSoTheLaterSegmentsKeepTheirPlaces() {
        val templates = GlobalContext.get().get<BarcodeTemplatesManager>()
        // 13 digits: prefix 22, the article in 3..7, rubles in 8..10, kopecks in 11..12
        val template = BarcodeTemplate(
            totalLength = 13, prefix = "22", barcodeSegment = BarcodeSegment(3, 7),
            priceRubSegment = BarcodeSegment(8, 10), priceKopSegment = BarcodeSegment(11, 12)
        )

        val code = templates.convertTemplateToBarcode(template, "12345", null, null, null, null, "7", "50")

        // 7 rubles as 007 and the kopecks in their own place (not a shorter code with the kopecks moved, or none)
        assertEquals("2212345007500", code)
    }
}
