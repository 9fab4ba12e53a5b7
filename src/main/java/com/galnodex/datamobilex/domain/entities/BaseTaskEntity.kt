/*
 * Holds one task line as a mutable record. Every property is a var with a default, so an instance
 * can be created empty and filled field by field. The class is open so subclasses can add their
 * own fields.
 */
package com.galnodex.datamobilex.domain.entities

import com.galnodex.datamobilex.common.enums.OperationType

open class BaseTaskEntity : BaseEntity() {
    var id: Int = 0
    var operationType: OperationType? = null
    var sn: String = ""
    var sn2: String = ""
    var docId: String = ""
    var artId: String = ""
    var barcode: String = ""
    var price: Float = 0f
    /**
     * The unit fields are nullable, unlike the other strings and numbers, so null marks an absent
     * unit rather than an empty default.
     */
    var unitId: String? = null
    var unitName: String? = null
    var unitCoef: Float? = null
    var unitQty: Float? = null
    var qty: Float = 0f
    var selectedQty: Float = 0f
    var limit: Float = 0f
    var isGroup: Boolean = false
    var isKit: Boolean = false
    var isFinishedArt: Boolean = false
    var isFinishedCell: Boolean = false
    var tolerance: Float = 0f
    var isDisabled: Boolean = false
    var cell: String = ""
    var tare: String = ""
    var pack: String = ""
    var box: String = ""
    var pallet: String = ""
    var qtyInPack: Int? = null
    var placeQty: Int? = null
    var isCompared: Boolean = false
    var barcodeFull: String = ""
    var barcodeFullDecoded: String = ""
    var limitExpirationDateInDays: Int? = null
    var comment: String = ""
    var isPrinted: Boolean = false
}
