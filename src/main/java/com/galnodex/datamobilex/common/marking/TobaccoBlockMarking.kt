/*
 * Sets type to TOBACCO_BLOCK, which makes the inherited TobaccoMarking methods use the block
 * layout.
 */
package com.galnodex.datamobilex.common.marking

internal class TobaccoBlockMarking(
    barcode: String,
    isNeedValidateCorrectKM: Boolean,
    maskType: MarkingMask.Type
) : TobaccoMarking(barcode, isNeedValidateCorrectKM, maskType) {

    override val type = Marking.Type.TOBACCO_BLOCK
}
