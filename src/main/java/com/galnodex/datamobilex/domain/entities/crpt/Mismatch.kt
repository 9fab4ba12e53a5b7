package com.galnodex.datamobilex.domain.entities.crpt

import com.galnodex.datamobilex.common.enums.CommonStatus
import com.galnodex.datamobilex.common.enums.MarkStatus

/**
 * Несоответствие при проверке справочника маркировки
 */
sealed class Mismatch(open val deny: Boolean) {

    /**
     * Статус кода маркировки не соответствует допустимым марочным статусам.
     *
     * @param commonStatus Статус кода маркировки.
     * @param allowedMarkStatuses Допустимые статусы кода маркировки.
     * @param deny Признак критичности.
     */
    data class Status(
        val commonStatus: CommonStatus?,
        val allowedMarkStatuses: List<MarkStatus>,
        override val deny: Boolean
    ) : Mismatch(deny)

    /**
     * Код маркировки не найден в справочнике ЧЗ.
     *
     * @param deny Признак критичности.
     */
    data class NotFound(override val deny: Boolean) : Mismatch(deny)

    /**
     * ИНН код маркировки не совпадает с ИНН в документе.
     *
     * @param mismatchData Данные в коде маркировки.
     * @param validData Верные данные.
     * @param deny Признак критичности.
     */
    data class Inn(
        val mismatchData: String,
        val validData: String,
        override val deny: Boolean
    ) : Mismatch(deny)
}
