/*
 * Sets type to TOBACCO_UNIT, so the inherited TobaccoMarking methods pick the unit layout
 * according to maskType.
 */
package com.galnodex.datamobilex.common.marking

internal class TobaccoUnitMarking(
    barcode: String,
    isNeedValidateCorrectKM: Boolean,
    maskType: MarkingMask.Type
) : TobaccoMarking(barcode, isNeedValidateCorrectKM, maskType) {

    override val type = Marking.Type.TOBACCO_UNIT
}
