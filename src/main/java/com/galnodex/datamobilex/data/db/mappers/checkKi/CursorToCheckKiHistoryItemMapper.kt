/*
 * Rebuilds a check-KI history item from a cursor row written by
 * CheckKiHistoryItemToContentValuesMapper. The category and the is_eaes flag are read first
 * because the status string can only be decoded when both are known. Ids are turned back into
 * enums through lookups with fallbacks. A status name that does not match the enum chosen for it
 * makes valueOf throw.
 */
package com.galnodex.datamobilex.data.db.mappers.checkKi

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.enums.CommonStatus
import com.galnodex.datamobilex.common.enums.CrptCategory
import com.galnodex.datamobilex.common.enums.DrugStatus
import com.galnodex.datamobilex.common.enums.MarkFormatStatus
import com.galnodex.datamobilex.common.enums.MarkStatus
import com.galnodex.datamobilex.common.enums.UnknownStatus
import com.galnodex.datamobilex.data.db.consts.checkKi.CheckKiHistoryDbConst
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getLongOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper
import com.galnodex.datamobilex.domain.entities.crpt.CheckKiHistoryItem

/**
 * Маппер перехода из курсора в модель записи истории проверки кода маркировки
 */
class CursorToCheckKiHistoryItemMapper :
    CursorToBaseEntityMapper<CheckKiHistoryItem>() {
    /**
     * Reads the category and the EAES flag before building the item, because getStatus needs them.
     */
    override fun map(cursor: Cursor): CheckKiHistoryItem {
        val category = getCrptCategory(cursor)
        val isEaes = cursor.getBooleanValue("is_eaes")
        return CheckKiHistoryItem(
            isFound = cursor.getBooleanValue("is_found"),
            isCheckPassed = cursor.getBooleanValue("is_check_passed"),
            productName = cursor.getStringOrNullValue("product_name"),
            category = category,
            dateProductionTimestamp = cursor.getLongOrNullValue("date_production"),
            dateExpirationTimestamp = cursor.getLongOrNullValue("date_expiration"),
            producerName = cursor.getStringOrNullValue("producer_name"),
            ownerName = cursor.getStringOrNullValue("owner_name"),
            inn = cursor.getStringOrNullValue("inn"),
            isInnCheckSupported = cursor.getBooleanValue(
                "is_inn_check_supported"
            ),
            status = getStatus(cursor, category, isEaes),
            statusExtended = cursor.getStringOrNullValue("status_extended"),
            isEaes = isEaes,
            source = getSource(cursor),
            barcode = cursor.getStringValue("barcode"),
            markFormatStatus = cursor.getIntOrNullValue(
                "mark_format_status_id"
            )?.let {
                // Only a non-null column value reaches the lookup; a null column gives a null
                // markFormatStatus.
                MarkFormatStatus.getById(it)
            },
            createdAt = cursor.getLongOrNullValue(CheckKiHistoryDbConst.CREATED_AT)
        )
    }

    /**
     * The branch order matters. "UNKNOWN" is checked first, and DRUGS is checked before the EAES
     * flag, so a drug row with is_eaes set still becomes a DrugStatus. For example, status
     * "INTRODUCED" with a non-drug category and isEaes true gives EaesStatus.Introduced built with
     * the stored description.
     */
    private fun getStatus(
        cursor: Cursor,
        category: CrptCategory?,
        isEaes: Boolean
    ): CommonStatus? {
        // A null status column gives a null status, whatever the category or flag is.
        val status = cursor.getStringOrNullValue("status")
        return when {
            status != null -> when {
                // The stored placeholder becomes UnknownStatus(null); the status from before the
                // write is not recoverable.
                status == "UNKNOWN" -> UnknownStatus(null)
                category == CrptCategory.DRUGS -> DrugStatus.valueOf(status)
                isEaes -> {
                    val description = cursor.getStringOrNullValue(
                        "eaes_status_description"
                    )
                    // Returns null when the name is not one of the three EAES names.
                    getEaesStatus(status, description)
                }

                else -> MarkStatus.valueOf(status)
            }

            else -> null
        }
    }

    private fun getEaesStatus(status: String, description: String?) =
        EaesStatusMapper().toEaesStatus(status, description)

    /**
     * A null column matches no entry, because the comparison is never true. An id with no matching
     * entry also gives null.
     */
    private fun getCrptCategory(cursor: Cursor): CrptCategory? {
        val intOrNullValue = cursor.getIntOrNullValue("category_id")
        return CrptCategory.entries.firstOrNull { intOrNullValue?.let { value -> it.id == value } == true }
    }

    /**
     * An id with no matching source falls back to DEMO instead of failing.
     */
    private fun getSource(cursor: Cursor): CheckKiSource {
        val sourceId = cursor.getIntValue("source")
        return CheckKiSource.getById(sourceId) ?: CheckKiSource.DEMO
    }
}
