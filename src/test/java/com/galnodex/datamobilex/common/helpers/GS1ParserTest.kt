package com.galnodex.datamobilex.common.helpers

import com.galnodex.datamobilex.common.marking.Gs1Marking
import com.galnodex.datamobilex.common.marking.Marking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The GS1 rules that scanning a weighed or batched article rests on. */
class GS1ParserTest {

    @Test
    fun splitsFixedAndVariableAisOnGroupSeparators() {
        val tags = GS1Parser("0104601234567893" + "10LOT-7" + "\u001d" + "17261231" + "3103001500").parse()!!
        assertEquals("04601234567893", tags.getGTIN_t01())
        assertEquals("LOT-7", tags.getPartNumber_t10())
        assertEquals("261231", tags.getDateOfExpiry_t17())
        // the 310y decimal digit is dropped, the six digits stay
        assertEquals("001500", tags.getWeight_t310y())
        assertEquals(1.5f, GS1Parser.getParsedWeight(tags.getWeight_t310y()), 0f)
    }

    @Test
    fun plainBarcodeHasNoTagsAndOddWeightsFallBack() {
        assertNull(GS1Parser("abc").parse())
        assertEquals(12.5f, GS1Parser.getParsedWeight("12.5"), 0f)
        assertEquals(1f, GS1Parser.getParsedWeight("x"), 0f)
    }

    @Test
    fun gs1MarkingTakesMrcFromTheAiNotFromDigitsInsideTheGtin() {
        // The GTIN holds "8005" (from index 8), before the real [8005] field. This is how
        // MarkingLocator builds the marking for a GS1 scan.
        val parsed = Gs1Marking(
            "0104680080050012215ABCDEFG\u001d8005123456",
            "[01]04680080050012[21]5ABCDEFG[8005]123456"
        ).parseBarcode()
        assertEquals("4680080050012", parsed[Marking.KEY_GTIN])
        assertEquals("5ABCDEFG", parsed[Marking.KEY_SN])
        assertEquals("123456", parsed[Marking.KEY_RAW_MRC])
        assertEquals("123456", parsed[Marking.KEY_DECODED_MRC])
    }
}
