/*
 * Represents a fur marking whose identifying part is the last 20 characters of the barcode. How
 * much of the barcode RAW keeps depends on the mask type given at construction.
 */
package com.galnodex.datamobilex.common.marking

class FurMarking(
    barcode: String,
    isNeedValidateCorrectKM: Boolean,
    private val maskType: MarkingMask.Type,
) : Marking(barcode, isNeedValidateCorrectKM) {

    override val type = Type.FUR

    override fun parseBarcode(): HashMap<String, String> {
        return getInfoFromBC()
    }

    override fun getGTNSNPart(): String {
        // takeLast returns the whole barcode when it is shorter than 20 characters, so no length
        // check is needed here.
        return when (maskType) {
            MarkingMask.Type.FUR_QR -> {
                barcode.takeLast(20)
            }

            else -> {
                barcode.takeLast(20)
            }
        }
    }

    override fun getAfterSNPart(): String {
        return when (maskType) {
            MarkingMask.Type.FUR_QR -> {
                barcode.takeLast(20)
            }

            else -> {
                barcode.takeLast(20)
            }
        }
    }

    private fun getInfoFromBC(): HashMap<String, String> {
        val parts = HashMap<String, String>()
        // FULL is the last 20 characters under every mask type.
        parts["FULL"] = when (maskType) {
            MarkingMask.Type.FUR_QR, MarkingMask.Type.FUR_QR_CRPT -> {
                barcode.takeLast(20)
            }

            else -> {
                barcode.takeLast(20)
            }
        }
        // RAW is cut to the last 20 characters only for FUR_QR and FUR_QR_CRPT. For example, a
        // 25-character barcode under another mask keeps all 25 characters in RAW, while FULL has
        // 20.
        parts["RAW"] = when (maskType) {
            MarkingMask.Type.FUR_QR, MarkingMask.Type.FUR_QR_CRPT -> {
                barcode.takeLast(20)
            }

            else -> {
                barcode
            }
        }
        return parts
    }
}
