/*
 * Flattens a check-KI history item into a ContentValues row. Booleans are stored as ints, the
 * category, source and mark format are stored by id, and the status is stored as a string chosen
 * by its concrete type. The column names and status strings must match what
 * CursorToCheckKiHistoryItemMapper reads, or rows will not decode back into the same item.
 */
package com.galnodex.datamobilex.data.db.mappers.checkKi

import android.content.ContentValues

import com.galnodex.datamobilex.common.enums.CommonStatus
import com.galnodex.datamobilex.common.enums.DrugStatus
import com.galnodex.datamobilex.common.enums.EaesStatus
import com.galnodex.datamobilex.common.enums.MarkStatus
import com.galnodex.datamobilex.common.extensions.toInt
import com.galnodex.datamobilex.data.db.consts.checkKi.CheckKiHistoryDbConst
import com.galnodex.datamobilex.data.db.mappers.BaseEntityToContentValuesMapper
import com.galnodex.datamobilex.domain.entities.crpt.CheckKiHistoryItem

class CheckKiHistoryItemToContentValuesMapper :
    BaseEntityToContentValuesMapper<CheckKiHistoryItem>() {
    override fun map(from: CheckKiHistoryItem) =
        ContentValues().apply {
            put("is_found", from.isFound.toInt())
            put("is_check_passed", from.isCheckPassed.toInt())
            put("product_name", from.productName)
            // A null category is stored as a null id, which the cursor mapper reads back as a null
            // category.
            put("category_id", from.category?.id)
            put("date_production", from.dateProductionTimestamp)
            put("date_expiration", from.dateExpirationTimestamp)
            put("producer_name", from.producerName)
            put("owner_name", from.ownerName)
            put("inn", from.inn)
            put("is_inn_check_supported", from.isInnCheckSupported.toInt())
            // The string written here is decoded later using category_id and is_eaes, so those
            // three columns must agree.
            put("status", getStatus(from.status))
            put("status_extended", from.statusExtended)
            put("is_eaes", from.isEaes.toInt())
            // This is stored in a separate column because the status string keeps only the EAES
            // variant name.
            put("eaes_status_description", getEaesStatusDescription(from))
            put("source", from.source.id)
            put("barcode", from.barcode)
            put("mark_format_status_id", from.markFormatStatus?.id)
            put(CheckKiHistoryDbConst.CREATED_AT, from.createdAt)
        }

    /**
     * EaesStatus is written as its mapper name, while DrugStatus and MarkStatus are written as
     * their enum names. Any other status, including null, is written as "UNKNOWN", which the
     * cursor mapper turns into UnknownStatus(null).
     */
    private fun getStatus(status: CommonStatus?): String = when (status) {
        is EaesStatus -> status.toStringValue()
        is DrugStatus -> status.name
        is MarkStatus -> status.name
        else -> "UNKNOWN"
    }

    /**
     * Returns the description only when the item is flagged EAES and its status really is an
     * EaesStatus; otherwise it returns null.
     */
    private fun getEaesStatusDescription(from: CheckKiHistoryItem): String? {
        val status = from.status
        return if (from.isEaes && status is EaesStatus) status.description else null
    }

    /**
     * Creates a new EaesStatusMapper on each call; it has no state.
     */
    private fun EaesStatus.toStringValue(): String = EaesStatusMapper().toStringValue(this)
}
