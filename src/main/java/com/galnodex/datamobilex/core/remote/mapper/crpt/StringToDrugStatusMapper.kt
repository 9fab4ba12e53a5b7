/*
 * Turns a status label from a remote response into a CommonStatus: known labels become the
 * matching DrugStatus constant, and any other label becomes an UnknownStatus. The class keeps no
 * state and is a single when expression, so one instance can serve any number of calls.
 */
package com.galnodex.datamobilex.core.remote.mapper.crpt

import com.galnodex.datamobilex.common.enums.CommonStatus
import com.galnodex.datamobilex.common.enums.DrugStatus
import com.galnodex.datamobilex.common.enums.UnknownStatus
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import java.util.Locale

/**
 * Maps a status string to a DrugStatus. The input is upper-cased with the root locale
 * before matching, so every label below must be written in upper case to match.
 */
class StringToDrugStatusMapper : Mapper<String, CommonStatus> {
    /**
     * Matching is exact after upper-casing, so "in_sale" and "In_Sale" both give IN_SALE, but "
     * IN_SALE" with a space or "IN-SALE" with a hyphen falls through to the else branch. The root
     * locale stops letters such as i from becoming a dotted capital under a Turkish default
     * locale, which would break labels like IN_SALE. Each new DrugStatus constant needs its own
     * branch here, or it only ever arrives as UnknownStatus. Unmatched input is wrapped as given,
     * in its original casing, so the raw label can still be shown or logged.
     */
    override fun map(from: String): CommonStatus = when (from.uppercase(Locale.ROOT)) {
        "MARKED" -> DrugStatus.MARKED
        "IN_SALE" -> DrugStatus.IN_SALE
        "MARKED_NOT_PAID" -> DrugStatus.MARKED_NOT_PAID
        "IN_PARTIAL_SALE" -> DrugStatus.IN_PARTIAL_SALE
        "WAITING_CHANGE_PROPERTY" -> DrugStatus.WAITING_CHANGE_PROPERTY
        "RELABELED" -> DrugStatus.RELABELED
        "SHIPPED" -> DrugStatus.SHIPPED
        "IN_REALIZATION" -> DrugStatus.IN_REALIZATION
        "EXPERIMENT_OUTBOUND" -> DrugStatus.EXPERIMENT_OUTBOUND
        "IN_PARTIAL_MEDICAL_USE" -> DrugStatus.IN_PARTIAL_MEDICAL_USE
        "IN_ARBITRATION" -> DrugStatus.IN_ARBITRATION
        "MOVED_TO_UNREGISTERED" -> DrugStatus.MOVED_TO_UNREGISTERED
        "EMITTED" -> DrugStatus.EMITTED
        "CHANGE_OWNER" -> DrugStatus.CHANGE_OWNER
        "RELEASED_FOREIGN" -> DrugStatus.RELEASED_FOREIGN
        "MOVED_TO_WAREHOUSE" -> DrugStatus.MOVED_TO_WAREHOUSE
        "WAITING_FOR_RELEASE" -> DrugStatus.WAITING_FOR_RELEASE
        "TRANSFERRED_TO_CUSTOMS" -> DrugStatus.TRANSFERRED_TO_CUSTOMS
        "TRANSFERRED_TO_IMPORTER" -> DrugStatus.TRANSFERRED_TO_IMPORTER
        "IN_MEDICAL_USE" -> DrugStatus.IN_MEDICAL_USE
        "EXPIRED" -> DrugStatus.EXPIRED
        "DECLARED_WAREHOUSE" -> DrugStatus.DECLARED_WAREHOUSE
        "ELIMINATED" -> DrugStatus.ELIMINATED
        "IN_PARTIAL_DISCOUNT_PRESCRIPTION_SALE" -> DrugStatus.IN_PARTIAL_DISCOUNT_PRESCRIPTION_SALE
        "CHANGE_OWNER_STATE_GOV" -> DrugStatus.CHANGE_OWNER_STATE_GOV
        "REEXPORTED" -> DrugStatus.REEXPORTED
        "OFD_DISCOUNT_PRESCRIPTION_ERROR" -> DrugStatus.OFD_DISCOUNT_PRESCRIPTION_ERROR
        "RELEASED_FOREIGN_NOT_PAID" -> DrugStatus.RELEASED_FOREIGN_NOT_PAID
        "OUT_OF_CIRCULATION" -> DrugStatus.OUT_OF_CIRCULATION
        "DISCOUNT_PRESCRIPTION_ERROR" -> DrugStatus.DISCOUNT_PRESCRIPTION_ERROR
        "EMITTED_PAID" -> DrugStatus.EMITTED_PAID
        "ARRIVED" -> DrugStatus.ARRIVED
        "LP_SAMPLED" -> DrugStatus.LP_SAMPLED
        "CONFIRM_RETURN_PAUSED" -> DrugStatus.CONFIRM_RETURN_PAUSED
        "OFD_RETAIL_ERROR" -> DrugStatus.OFD_RETAIL_ERROR
        "TRANSFERRED_FOR_RELEASE" -> DrugStatus.TRANSFERRED_FOR_RELEASE
        "MOVED_FOR_DISPOSAL" -> DrugStatus.MOVED_FOR_DISPOSAL
        "MOVED_TO_EEU" -> DrugStatus.MOVED_TO_EEU
        "IN_DISCOUNT_PRESCRIPTION_SALE" -> DrugStatus.IN_DISCOUNT_PRESCRIPTION_SALE
        "TRANSFER_TO_PRODUCTION" -> DrugStatus.TRANSFER_TO_PRODUCTION
        "DISPOSED" -> DrugStatus.DISPOSED
        "MED_CARE_ERROR" -> DrugStatus.MED_CARE_ERROR
        "DECLARED" -> DrugStatus.DECLARED
        "IN_CIRCULATION" -> DrugStatus.IN_CIRCULATION
        "RELEASED_CONTRACT" -> DrugStatus.RELEASED_CONTRACT
        "WAITING_CONFIRMATION" -> DrugStatus.WAITING_CONFIRMATION
        "EXPIRED_NOT_PAID" -> DrugStatus.EXPIRED_NOT_PAID
        "TRANSFERED_TO_OWNER" -> DrugStatus.TRANSFERED_TO_OWNER
        "EMISSION" -> DrugStatus.EMISSION
        "PAUSED_CIRCULATION" -> DrugStatus.PAUSED_CIRCULATION
        else -> UnknownStatus(from)
    }
}
