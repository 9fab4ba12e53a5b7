/*
 * A shoe marking that only tags itself as SHOES_NEW and inherits all its parsing from
 * ShoesMarking.
 */
package com.galnodex.datamobilex.common.marking

internal class ShoesNewMarking(
    barcode: String,
    isNeedValidateCorrectKM: Boolean
) : ShoesMarking(barcode, isNeedValidateCorrectKM) {

    override val type = Type.SHOES_NEW
}
