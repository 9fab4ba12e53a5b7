/*
 * Maps integer mark status codes to enum constants and back. Each constant also gives the
 * CommonStatus view of itself: its raw code, a warning flag, and a localized description fetched
 * through ResourcesProvider. getByValue never returns null, so callers always get a constant to
 * describe.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Статус марки
 * @property value Значение статуса.
 *
 * @constructor Создает перечисление статуса марки.
 */
enum class MarkStatus(val value: Int) : CommonStatus {
    /**
     * The codes are not contiguous: 13 has no constant and UNKNOWN_NOT_FOUND uses -1, so ordinals
     * do not match the codes. Look statuses up by value, never by ordinal.
     */
    EMITTED(0),
    APPLIED(1),
    INTRODUCED(2),//Введен в оборот
    RECYCLED(3),//Выведен из оборота
    RETIRED(4),//Погашен
    RESERVED_NOT_USED(5),//Зарезервирован, не использован
    INTRODUCED_RETURNED(6),//Введен в оборот, возвращен
    DISAGGREGATED(7),//Расформирован вт.у.
    WAIT_SHIPMENT(8),
    EXPORTED(9),//Экспортирован
    LOAN_RETIRED(10),//КИ погашен в счет выбытия ранее
    REMARK_RETIRED(11),//КИ погашен в счет выбытия в результате переклассификации товарной позиции
    APPLIED_NOT_PAID(12),
    EXPERIMENT_MARKING(14),
    GOODS_IN_SALE(15),
    /**
     * Fallback that getByValue returns for any code without its own constant, such as 13 or 99,
     * and also for -1 itself.
     */
    UNKNOWN_NOT_FOUND(-1),
    WRITTEN_OFF(16);//Списан – передан в уничтожение. Переклассификация невозможна

    companion object {
        fun getByValue(value: Int): MarkStatus {
            // Scans every constant in turn. Codes are unique, so at most one constant can match.
            return values().firstOrNull { it.value == value }
                ?: UNKNOWN_NOT_FOUND
        }
    }

    /**
     * Exposes the numeric code through the CommonStatus interface under the name val.
     */
    override val `val`: Int
        get() = value

    override val isWarningStatus: Boolean
        get() = when (this) {
            // Only these three retired statuses count as warnings. Every other status, including
            // UNKNOWN_NOT_FOUND, gives false.
            RETIRED, LOAN_RETIRED, REMARK_RETIRED -> true
            else -> false
        }

    override fun getStatusDescription(resourcesProvider: ResourcesProvider): String {
        // The when has no else branch, so a new constant will not compile until it gets its own
        // string here.
        return when (this) {
            EMITTED -> resourcesProvider.getString(R.string.enum_good_status_emitted)
            APPLIED -> resourcesProvider.getString(R.string.enum_good_status_applied)
            INTRODUCED -> resourcesProvider.getString(R.string.enum_good_status_introduced)
            RECYCLED -> resourcesProvider.getString(R.string.enum_good_status_recycled)
            RETIRED -> resourcesProvider.getString(R.string.enum_good_status_retried)
            RESERVED_NOT_USED -> resourcesProvider.getString(R.string.enum_good_status_reserved_not_used)
            INTRODUCED_RETURNED -> resourcesProvider.getString(R.string.enum_good_status_introduced_not_returned)
            DISAGGREGATED -> resourcesProvider.getString(R.string.enum_good_status_disaggregated)
            WAIT_SHIPMENT -> resourcesProvider.getString(R.string.enum_good_status_wait_shipment)
            EXPORTED -> resourcesProvider.getString(R.string.enum_good_status_exported)
            LOAN_RETIRED -> resourcesProvider.getString(R.string.enum_good_status_loan_retried)
            REMARK_RETIRED -> resourcesProvider.getString(R.string.enum_good_status_remark_retried)
            APPLIED_NOT_PAID -> resourcesProvider.getString(R.string.enum_good_status_applied_not_paid)
            EXPERIMENT_MARKING -> resourcesProvider.getString(R.string.enum_good_status_experiment_marking)
            GOODS_IN_SALE -> resourcesProvider.getString(R.string.enum_good_status_in_sale)
            UNKNOWN_NOT_FOUND -> resourcesProvider.getString(R.string.enum_good_status_unknown_not_found)
            WRITTEN_OFF -> resourcesProvider.getString(R.string.enum_good_status_written_off)
        }
    }
}
