/*
 * Decides whether a scanned mark's barcode symbology fits its mark type, gated by general
 * settings. isMarkFormatNotCheckedOrCorrect first asks isNeedCheckKmFormat, which needs both
 * verifyKmByMask and isNeedVerifyKmBarcodeFormat on and the type not FUR; when the check is off
 * the result is true. Otherwise isMarkFormatCorrect accepts GS1 DataMatrix for any type, plain
 * DataMatrix for tobacco unit or block, and DataMatrix or PDF417 for the two alcohol types.
 */
package com.galnodex.datamobilex.data.validator

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.marking.Marking.Type
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.manager.SettingsManager

class MarkFormatValidator(private val settingsManager: SettingsManager) {

    fun isMarkFormatNotCheckedOrCorrect(barcodeArgs: BarcodeArgs, markType: Type): Boolean {
        // Проверяем что формат ШК поддерживается и соответствует
        return when {
            isNeedCheckKmFormat(markType) ->
                isMarkFormatCorrect(
                    barcodeType = barcodeArgs.barcodeType,
                    markType = markType,
                )
            else -> true
        }
    }

    fun isNeedCheckKmFormat(markType: Type?): Boolean =
        settingsManager.general().verifyKmByMask &&
                settingsManager.general().isNeedVerifyKmBarcodeFormat &&
                markType != Type.FUR

    /**
     * A null or other markType still passes with GS1_DATA_MATRIX, because the type is consulted
     * only in the tobacco and alcohol branches.
     */
    fun isMarkFormatCorrect(barcodeType: BarcodeTypes, markType: Type?): Boolean =
        barcodeType == BarcodeTypes.GS1_DATA_MATRIX
                || isTobaccoMarkCorrect(barcodeType, markType)
                || isAlcoholMarkCorrect(barcodeType, markType)

    private fun isAlcoholMarkCorrect(barcodeType: BarcodeTypes, markType: Type?): Boolean =
        isAlcoholMarkType(markType) &&
                arrayOf(BarcodeTypes.DATA_MATRIX, BarcodeTypes.PDF417).contains(barcodeType)

    private fun isTobaccoMarkCorrect(barcodeType: BarcodeTypes, markType: Type?): Boolean =
        isTobaccoMarkType(markType) && barcodeType == BarcodeTypes.DATA_MATRIX

    private fun isAlcoholMarkType(markType: Type?): Boolean =
        arrayOf(
            Type.ALCOHOL_68, Type.ALCOHOL_150
        ).contains(markType)

    private fun isTobaccoMarkType(markType: Type?): Boolean =
        arrayOf(
            Type.TOBACCO_UNIT,
            Type.TOBACCO_BLOCK
        ).contains(markType)
}
