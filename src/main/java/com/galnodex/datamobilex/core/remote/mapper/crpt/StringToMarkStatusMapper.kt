/*
 * Maps a mark status string to a CommonStatus after normalising it with getParsedStatus. Some
 * labels share one result: WITHDRAWN and RETIRED both give RETIRED, and DISAGGREGATION gives
 * DISAGGREGATED.
 */
package com.galnodex.datamobilex.core.remote.mapper.crpt

import com.galnodex.datamobilex.common.enums.CommonStatus
import com.galnodex.datamobilex.common.enums.MarkStatus
import com.galnodex.datamobilex.common.enums.UnknownStatus
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import java.util.Locale

class StringToMarkStatusMapper : Mapper<String, CommonStatus> {

    /**
     * The else branch wraps the raw input rather than the normalised form, so "foiv_unknown" is
     * kept exactly as written.
     */
    override fun map(from: String): CommonStatus = when (getParsedStatus(from)) {
        "APPLIED_NOT_PAID" -> MarkStatus.APPLIED_NOT_PAID
        "GOODS_IN_SALE" -> MarkStatus.GOODS_IN_SALE
        "WAIT_SHIPMENT" -> MarkStatus.WAIT_SHIPMENT
        "EXPORTED" -> MarkStatus.EXPORTED
        "EMITTED" -> MarkStatus.EMITTED
        "WITHDRAWN" -> MarkStatus.RETIRED
        "APPLIED" -> MarkStatus.APPLIED
        "RECYCLED" -> MarkStatus.RECYCLED
        "WRITTEN_OFF" -> MarkStatus.WRITTEN_OFF
        "DISAGGREGATED" -> MarkStatus.DISAGGREGATED
        "DISAGGREGATION" -> MarkStatus.DISAGGREGATED
        "EXPERIMENT_MARKING" -> MarkStatus.EXPERIMENT_MARKING
        "RESERVED_NOT_USED" -> MarkStatus.RESERVED_NOT_USED
        "INTRODUCED_RETURNED" -> MarkStatus.INTRODUCED_RETURNED
        "LOAN_RETIRED" -> MarkStatus.LOAN_RETIRED
        "INTRODUCED" -> MarkStatus.INTRODUCED
        "REMARK_RETIRED" -> MarkStatus.REMARK_RETIRED
        "RETIRED" -> MarkStatus.RETIRED
        else -> UnknownStatus(from)
    }

    /**
     * Upper-cases the status with the root locale, then removes every FOIV_ occurrence, not only a
     * leading one. For example, "foiv_applied" becomes "APPLIED" and maps to MarkStatus.APPLIED.
     */
    private fun getParsedStatus(status: String): String {
        return status.uppercase(Locale.ROOT).replace("FOIV_", "")
    }
}
