/*
 * Holds a barcode record received over REST and converts it into a Barcode object, filling
 * defaults where fields are null.
 */
package com.galnodex.datamobilex.core.remote.data.response.data.rest

import com.galnodex.datamobilex.common.enums.BarcodeQtyInputMode
import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.obj.Barcode

data class RestDocDetailBarcodeEntity(
    var barcode: String? = null,
    var useSn: BarcodeUseSnType = BarcodeUseSnType.USE_LIKE_ART_USE_SN,
    var isDeleted: Boolean = false,
    var tareWeight: Float? = null,
    var unitId: String? = null,
    var unitCoef: Float? = 1f,
    var unitName: String? = null,
    var unitQty: Float? = null,
    var qtyInputMode: BarcodeQtyInputMode = BarcodeQtyInputMode.USE_ART_SETTINGS
) {
    /**
     * Builds a new Barcode each call. A null barcode becomes an empty string.
     */
    fun mapToBarcode(): Barcode {
        return Barcode().apply {
            // The qualified this is needed because Barcode has properties with the same names,
            // which would otherwise shadow these.
            this.barcode = this@RestDocDetailBarcodeEntity.barcode ?: ""
            this.name = unitName
            // A null unitCoef falls back to 1, so a coefficient of 0.5 stays 0.5 and null gives
            // 1.0.
            this.coef = unitCoef ?: 1F
            this.useSn = this@RestDocDetailBarcodeEntity.useSn
            this.isDeleted = this@RestDocDetailBarcodeEntity.isDeleted
            this.tareWeight = this@RestDocDetailBarcodeEntity.tareWeight
            this.unitId = this@RestDocDetailBarcodeEntity.unitId
            this.qtyInputMode = this@RestDocDetailBarcodeEntity.qtyInputMode
        }
    }
}
