package com.galnodex.datamobilex.common.helpers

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
}
