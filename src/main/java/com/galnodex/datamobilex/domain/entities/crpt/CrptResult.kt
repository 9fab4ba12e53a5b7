package com.galnodex.datamobilex.domain.entities.crpt

import com.galnodex.datamobilex.common.enums.CommonStatus
import com.galnodex.datamobilex.common.enums.CrptCategory

/**
 * Результат проверки маркировки.
 *
 * @property isFound Найден ли в справочнике.
 * @property isCheckPassed Результат проверки маркировки.
 * @property productName Наименование маркированного товара.
 * @property category Категория маркированной продукции.
 * @property dateProdTimestamp Дата и время производства.
 * @property dateExpTimestamp Срок годности.
 * @property producerName Наименование производителя маркированного товара.
 * @property ownerName Наименование владельца кода маркировки.
 * @property inn ИНН владельца маркировки
 * @property isInnCheckSupported Доступна ли проверка по ИНН.
 * @property status Статус кода маркировки.
 * @property statusEx Расшифровка статуса кода маркировки.
 * @property isEaes Признак ЕАЭС.
 */
data class CrptResult(
    val isFound: Boolean,
    val isCheckPassed: Boolean,
    val productName: String?,
    val category: CrptCategory?,
    val dateProdTimestamp: Long?,
    val dateExpTimestamp: Long?,
    val producerName: String?,
    val ownerName: String?,
    val inn: String?,
    val isInnCheckSupported: Boolean,
    val status: CommonStatus?,
    val statusEx: String?,
    val isEaes: Boolean
)
