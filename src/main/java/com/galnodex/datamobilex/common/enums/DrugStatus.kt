/*
 * Enumerates the fifty statuses a drug item can have and fits them to the CommonStatus contract.
 * No constant carries a numeric code, so `val` reports -1 for all of them. isWarningStatus marks a
 * fixed subset of ten statuses as warnings. getStatusDescription resolves each status to its own
 * string resource through ResourcesProvider. The two members are independent, so a new constant
 * needs its own description branch and a separate decision about the warning set.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Declaration order fixes each constant's ordinal and its position in values(). valueOf matches
 * names exactly, so spellings such as TRANSFERED_TO_OWNER (one R) and TRANSFERRED_TO_CUSTOMS (two)
 * must stay as written.
 */
enum class DrugStatus : CommonStatus {
    EMITTED,
    MARKED,
    LP_SAMPLED,
    MOVED_FOR_DISPOSAL,
    DISPOSED,
    OUT_OF_CIRCULATION,
    TRANSFERED_TO_OWNER,
    SHIPPED,
    ARRIVED,
    DECLARED,
    IN_CIRCULATION,
    IN_REALIZATION,
    PAUSED_CIRCULATION,
    IN_SALE,
    IN_DISCOUNT_PRESCRIPTION_SALE,
    IN_MEDICAL_USE,
    RELABELED,
    REEXPORTED,
    RELEASED_CONTRACT,
    RELEASED_FOREIGN,
    MOVED_TO_UNREGISTERED,
    EXPIRED,
    CHANGE_OWNER,
    CHANGE_OWNER_STATE_GOV,
    CONFIRM_RETURN_PAUSED,
    EXPERIMENT_OUTBOUND,
    IN_PARTIAL_MEDICAL_USE,
    IN_PARTIAL_SALE,
    IN_PARTIAL_DISCOUNT_PRESCRIPTION_SALE,
    MOVED_TO_EEU,
    MOVED_TO_WAREHOUSE,
    EMISSION,
    OFD_RETAIL_ERROR,
    OFD_DISCOUNT_PRESCRIPTION_ERROR,
    TRANSFERRED_FOR_RELEASE,
    WAITING_FOR_RELEASE,
    MARKED_NOT_PAID,
    RELEASED_FOREIGN_NOT_PAID,
    EXPIRED_NOT_PAID,
    EMITTED_PAID,
    DISCOUNT_PRESCRIPTION_ERROR,
    MED_CARE_ERROR,
    DECLARED_WAREHOUSE,
    TRANSFERRED_TO_CUSTOMS,
    TRANSFERRED_TO_IMPORTER,
    IN_ARBITRATION,
    WAITING_CONFIRMATION,
    TRANSFER_TO_PRODUCTION,
    WAITING_CHANGE_PROPERTY,
    ELIMINATED;

    /**
     * Every drug status returns the same -1, so this value cannot tell one DrugStatus from
     * another; compare the constants themselves instead.
     */
    override val `val`: Int
        get() = -1

    /**
     * The listed statuses cover disposal, withdrawal from circulation, expiry, experimental
     * outbound and the error statuses. Every other constant falls through to false, including any
     * constant added later and not listed here.
     */
    override val isWarningStatus: Boolean
        get() = when (this) {
            // For example, EXPIRED and EXPIRED_NOT_PAID are warnings, while MARKED_NOT_PAID and
            // RELEASED_FOREIGN_NOT_PAID are not. The comma after the last condition is allowed
            // Kotlin syntax.
            MOVED_FOR_DISPOSAL, DISPOSED, OUT_OF_CIRCULATION,
            EXPIRED, EXPERIMENT_OUTBOUND, OFD_RETAIL_ERROR,
            OFD_DISCOUNT_PRESCRIPTION_ERROR, EXPIRED_NOT_PAID,
            DISCOUNT_PRESCRIPTION_ERROR, MED_CARE_ERROR,
            -> true

            else -> false
        }

    /**
     * Picks one string resource per constant and then looks it up once. The when has no else
     * branch, so it is exhaustive: a constant added without a branch here fails compilation
     * instead of silently getting a default text.
     */
    override fun getStatusDescription(resourcesProvider: ResourcesProvider): String {
        // Several resource identifiers are spelled differently from their constants (is_sale,
        // transfered). Renaming a resource means updating its reference here, because R fields are
        // generated from the resource names.
        val res = when (this) {
            EMITTED -> R.string.enum_drug_status_emitted
            MARKED -> R.string.enum_drug_status_marked
            LP_SAMPLED -> R.string.enum_drug_status_lp_sampled
            MOVED_FOR_DISPOSAL -> R.string.enum_drug_status_moved_for_disposal
            DISPOSED -> R.string.enum_drug_status_disposed
            OUT_OF_CIRCULATION -> R.string.enum_drug_status_out_of_circulation
            TRANSFERED_TO_OWNER -> R.string.enum_drug_status_transfered_to_owner
            SHIPPED -> R.string.enum_drug_status_shipped
            ARRIVED -> R.string.enum_drug_status_arrived
            DECLARED -> R.string.enum_drug_status_declared
            IN_CIRCULATION -> R.string.enum_drug_status_in_circulation
            IN_REALIZATION -> R.string.enum_drug_status_in_realization
            PAUSED_CIRCULATION -> R.string.enum_drug_status_paused_circulation
            IN_SALE -> R.string.enum_drug_status_is_sale
            IN_DISCOUNT_PRESCRIPTION_SALE -> R.string.enum_drug_status_in_discount_prescription_sale
            IN_MEDICAL_USE -> R.string.enum_drug_status_in_medical_use
            RELABELED -> R.string.enum_drug_status_relabeled
            REEXPORTED -> R.string.enum_drug_status_reexported
            RELEASED_CONTRACT -> R.string.enum_drug_status_released_contract
            RELEASED_FOREIGN -> R.string.enum_drug_status_released_foreign
            MOVED_TO_UNREGISTERED -> R.string.enum_drug_status_moved_to_unregistered
            EXPIRED -> R.string.enum_drug_status_expired
            CHANGE_OWNER -> R.string.enum_drug_status_change_owner
            CHANGE_OWNER_STATE_GOV -> R.string.enum_drug_status_change_owner_state_gov
            CONFIRM_RETURN_PAUSED -> R.string.enum_drug_status_confirm_return_paused
            EXPERIMENT_OUTBOUND -> R.string.enum_drug_status_experiment_outbound
            IN_PARTIAL_MEDICAL_USE -> R.string.enum_drug_status_in_partial_medical_use
            IN_PARTIAL_SALE -> R.string.enum_drug_status_in_partial_sale
            IN_PARTIAL_DISCOUNT_PRESCRIPTION_SALE -> R.string.enum_drug_status_in_partial_discount_prescription_sale
            MOVED_TO_EEU -> R.string.enum_drug_status_moved_to_eeu
            MOVED_TO_WAREHOUSE -> R.string.enum_drug_status_moved_to_warehouse
            EMISSION -> R.string.enum_drug_status_emission
            OFD_RETAIL_ERROR -> R.string.enum_drug_status_ofd_retail_error
            OFD_DISCOUNT_PRESCRIPTION_ERROR -> R.string.enum_drug_status_ofd_discount_prescription_error
            TRANSFERRED_FOR_RELEASE -> R.string.enum_drug_status_transfered_for_release
            WAITING_FOR_RELEASE -> R.string.enum_drug_status_waiting_for_release
            MARKED_NOT_PAID -> R.string.enum_drug_status_marked_not_paid
            RELEASED_FOREIGN_NOT_PAID -> R.string.enum_drug_status_released_foreign_not_paid
            EXPIRED_NOT_PAID -> R.string.enum_drug_status_expired_not_paid
            EMITTED_PAID -> R.string.enum_drug_status_emitted_paid
            DISCOUNT_PRESCRIPTION_ERROR -> R.string.enum_drug_status_discount_prescription_error
            MED_CARE_ERROR -> R.string.enum_drug_status_med_care_error
            DECLARED_WAREHOUSE -> R.string.enum_drug_status_declared_warehouse
            TRANSFERRED_TO_CUSTOMS -> R.string.enum_drug_status_transfered_to_customs
            TRANSFERRED_TO_IMPORTER -> R.string.enum_drug_status_transfered_to_importer
            IN_ARBITRATION -> R.string.enum_drug_status_in_arbitration
            WAITING_CONFIRMATION -> R.string.enum_drug_status_waiting_confirmation
            TRANSFER_TO_PRODUCTION -> R.string.enum_drug_status_transfer_to_production
            WAITING_CHANGE_PROPERTY -> R.string.enum_drug_status_waiting_change_property
            ELIMINATED -> R.string.enum_drug_status_eliminated
        }
        // getString only ever receives an identifier chosen by the when above. Each R.string
        // reference compiles only if that resource exists, so every status resolves to an existing
        // string.
        return resourcesProvider.getString(res)
    }
}
