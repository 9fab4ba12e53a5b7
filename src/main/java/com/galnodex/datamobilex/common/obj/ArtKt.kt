/*
 * Builds a new Art by copying the receiver's fields one by one onto a freshly constructed
 * instance. Scalar fields are assigned directly. snTypes gets its own list, so the copy can change
 * independently.
 */
package com.galnodex.datamobilex.common.obj

fun Art.clone(): Art {
    // barcodes is passed by reference, so both items share one list. kitParts is not passed and
    // stays at its null default.
    val newItem = Art(
        barcodes = this.barcodes,
        isFinished = this.isFinished,
        isDeleted = this.isDeleted
    ).also {
        it.id = this.id
        it.name = this.name
        it.price = this.price
        it.priceDiscount = this.priceDiscount
        it.attr1 = this.attr1
        it.attr2 = this.attr2
        it.attr3 = this.attr3
        it.attr4 = this.attr4
        it.attr5 = this.attr5
        it.attr6 = this.attr6
        it.attr7 = this.attr7
        it.attr8 = this.attr8
        it.attr9 = this.attr9
        it.attr10 = this.attr10
        it.rest = this.rest
        it.isUseSn = this.isUseSn
        it.isUpdated = this.isUpdated
        it.tolerance = this.tolerance
        it.isManuallyChanged = this.isManuallyChanged
        it.measureType = this.measureType
        it.markType = this.markType
        it.snDataType = this.snDataType
        it.snMaskRule = this.snMaskRule
        // A new mutable list is filled from the source, so adding or removing serial types on the
        // copy leaves the original's list untouched.
        it.snTypes = mutableListOf<String>().also { i -> i.addAll(this.snTypes) }
        it.limitExpirationDateInDays = this.limitExpirationDateInDays
        it.qtyInputMode = this.qtyInputMode
        it.createdAt = this.createdAt
        it.updatedAt = this.updatedAt
        it.type = this.type
        it.printTemplateName = this.printTemplateName
    }

    return newItem
}
