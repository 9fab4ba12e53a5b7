/*
 * Represents an alcohol marking whose barcode is not split into fields. The GTIN/SN accessor, the
 * after-SN accessor and every key of the parsed map all return the whole barcode unchanged.
 */
package com.galnodex.datamobilex.common.marking

class AlcoholMarking(
    barcode: String,
    isNeedValidateCorrectKM: Boolean,
    private val alcoholType: AlcoholMarkType,
) : Marking(barcode, isNeedValidateCorrectKM) {

    /**
     * Maps the constructor's mark type to the matching Marking type. The when covers both enum
     * values, so adding a value requires a new branch here.
     */
    override val type = when (alcoholType) {
        AlcoholMarkType.TYPE_68 -> Type.ALCOHOL_68
        AlcoholMarkType.TYPE_150 -> Type.ALCOHOL_150
    }

    override fun parseBarcode(): HashMap<String, String> {
        return getInfoFromBC()
    }

    override fun getGTNSNPart(): String {
        return barcode
    }

    override fun getAfterSNPart(): String {
        return barcode
    }

    private fun getInfoFromBC(): HashMap<String, String> {
        val parts = HashMap<String, String>()
        // GTIN, SN, FULL and RAW get the same string so that callers reading any of these keys
        // still find a value.
        parts["GTIN"] = barcode
        parts["SN"] = barcode
        parts["FULL"] = barcode
        parts["RAW"] = barcode
        return parts
    }

    enum class AlcoholMarkType {
        TYPE_68,
        TYPE_150,
    }
}
