/*
 * Holds one CheckKi result as a history entry: found and passed flags, nullable product, producer
 * and status details, the check source and the scanned barcode.
 */
package com.galnodex.datamobilex.domain.entities.crpt

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.enums.CommonStatus
import com.galnodex.datamobilex.common.enums.CrptCategory
import com.galnodex.datamobilex.common.enums.MarkFormatStatus
import com.galnodex.datamobilex.domain.entities.BaseEntity

/**
 * Every field is a read-only val except createdAt, a var overriding BaseEntity's property, so it
 * can be reassigned after construction.
 */
data class CheckKiHistoryItem(
    val isFound: Boolean,
    val isCheckPassed: Boolean,
    val productName: String?,
    val category: CrptCategory?,
    val dateProductionTimestamp: Long?,
    val dateExpirationTimestamp: Long?,
    val producerName: String?,
    val ownerName: String?,
    val inn: String?,
    val isInnCheckSupported: Boolean,
    val status: CommonStatus?,
    val statusExtended: String?,
    val isEaes: Boolean,
    val source: CheckKiSource,
    val barcode: String,
    val markFormatStatus: MarkFormatStatus?,
    override var createdAt: Long?,
) : BaseEntity()
