/*
 * Models one mutable log row of a document operation: item identifiers, barcode variants, cell,
 * tare, pack, box and pallet codes, serial numbers, quantity and unit data, and send and
 * comparison flags. Every field has a default, so a row can be created empty and filled in step by
 * step. clone makes an independent copy by serializing the row to JSON with Gson and reading it
 * back. equals and hashCode use the same subset of fields, so rows behave consistently as keys in
 * hash-based collections.
 */
package com.galnodex.datamobilex.domain.entities

import com.google.gson.Gson
import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.common.enums.OperationType

/**
 * Open so other classes can extend it, but equals below still requires both rows to have the same
 * runtime class.
 */
open class BaseLogEntity : BaseEntity() {

    var id: Int = 0
    var docId = ""
    var operationType: OperationType? = null
    var artId = ""
    var artId2 = ""
    var artName = ""
    var barcode = ""
    var rawBarcode = ""
    var cell = ""
    var tare = ""
    var sn = ""
    var sn2 = ""
    var snFull = ""
    var pack = ""
    var packAttrs = ""
    var box = ""
    var pallet = ""
    /**
     * Defaults to one, so a new row counts a single item unless a quantity is set.
     */
    var qty = 1F
    var userName = ""
    var isSend = false
    var barcodeFull = ""
    var gs1Barcode = ""
    var barcodeDatamatrix = ""
    var bottlingDate = ""
    var changedPrice = 0f
    var barcodeFullDecoded = ""
    var blankA = ""
    var blankB = ""
    var parentId: Int = 0
    var isPalletArt = false
    var outGroupRowId = ""
    var transactionId: Int = 0
    var isCompared: Boolean = false
    var isManualSn: Boolean = false
    var deletedReferenceId = ""
    var comparedArtId: String? = null
    var unitId: String? = null
    var unitQty: Float? = null
    var unitName: String? = null
    var unitCoef: Float? = null
    var qtyInPack: Int? = null
    var kitLogId: Long? = null
    var logRowSource: LogRowSource? = null

    // Deep copy through a JSON round trip
    fun clone(): BaseLogEntity {
        // Gson writes the fields of the runtime class but rebuilds a plain BaseLogEntity, so
        // cloning a subclass instance drops its subclass-only fields, and the copy then never
        // equals the original because of the class check in equals.
        return Gson().fromJson(Gson().toJson(this), BaseLogEntity::class.java)
    }

    /**
     * Compares rows field by field. artId2, artName, rawBarcode, snFull, packAttrs, gs1Barcode,
     * parentId and qtyInPack are not compared, so two rows that differ only in those fields count
     * as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass row never equals a BaseLogEntity,
        // even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as BaseLogEntity

        if (id != other.id) return false
        if (docId != other.docId) return false
        if (operationType != other.operationType) return false
        if (artId != other.artId) return false
        if (barcode != other.barcode) return false
        if (cell != other.cell) return false
        if (tare != other.tare) return false
        if (sn != other.sn) return false
        if (sn2 != other.sn2) return false
        if (pack != other.pack) return false
        if (box != other.box) return false
        if (pallet != other.pallet) return false
        if (qty != other.qty) return false
        if (userName != other.userName) return false
        if (isSend != other.isSend) return false
        if (barcodeFull != other.barcodeFull) return false
        if (barcodeDatamatrix != other.barcodeDatamatrix) return false
        if (bottlingDate != other.bottlingDate) return false
        if (changedPrice != other.changedPrice) return false
        if (barcodeFullDecoded != other.barcodeFullDecoded) return false
        if (blankA != other.blankA) return false
        if (blankB != other.blankB) return false
        if (isPalletArt != other.isPalletArt) return false
        if (outGroupRowId != other.outGroupRowId) return false
        if (transactionId != other.transactionId) return false
        if (isCompared != other.isCompared) return false
        if (isManualSn != other.isManualSn) return false
        if (deletedReferenceId != other.deletedReferenceId) return false
        if (comparedArtId != other.comparedArtId) return false
        if (unitId != other.unitId) return false
        if (unitQty != other.unitQty) return false
        if (unitName != other.unitName) return false
        if (unitCoef != other.unitCoef) return false
        if (kitLogId != other.kitLogId) return false
        if (logRowSource != other.logRowSource) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields that equals compares with the multiplier 31, so equal rows get equal
        // hashes. Int overflow wraps silently. For example, id 2 and docId "A" (hash 65) give
        // 31*2+65 = 127 before the next field is added.
        var result = id
        result = 31 * result + docId.hashCode()
        // A null field adds 0, here and for each nullable field below.
        result = 31 * result + (operationType?.hashCode() ?: 0)
        result = 31 * result + artId.hashCode()
        result = 31 * result + barcode.hashCode()
        result = 31 * result + cell.hashCode()
        result = 31 * result + tare.hashCode()
        result = 31 * result + sn.hashCode()
        result = 31 * result + sn2.hashCode()
        result = 31 * result + pack.hashCode()
        result = 31 * result + box.hashCode()
        result = 31 * result + pallet.hashCode()
        result = 31 * result + qty.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + isSend.hashCode()
        result = 31 * result + barcodeFull.hashCode()
        result = 31 * result + barcodeDatamatrix.hashCode()
        result = 31 * result + bottlingDate.hashCode()
        result = 31 * result + changedPrice.hashCode()
        result = 31 * result + barcodeFullDecoded.hashCode()
        result = 31 * result + blankA.hashCode()
        result = 31 * result + blankB.hashCode()
        result = 31 * result + isPalletArt.hashCode()
        result = 31 * result + outGroupRowId.hashCode()
        // An Int is added directly because its own value is its hash.
        result = 31 * result + transactionId
        result = 31 * result + isCompared.hashCode()
        result = 31 * result + isManualSn.hashCode()
        result = 31 * result + deletedReferenceId.hashCode()
        result = 31 * result + (comparedArtId?.hashCode() ?: 0)
        result = 31 * result + (unitId?.hashCode() ?: 0)
        result = 31 * result + (unitQty?.hashCode() ?: 0)
        result = 31 * result + (unitName?.hashCode() ?: 0)
        result = 31 * result + (unitCoef?.hashCode() ?: 0)
        result = 31 * result + (kitLogId?.hashCode() ?: 0)
        result = 31 * result + (logRowSource?.hashCode() ?: 0)
        return result
    }
}
