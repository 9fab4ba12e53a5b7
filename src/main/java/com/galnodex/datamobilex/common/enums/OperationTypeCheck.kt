package com.galnodex.datamobilex.common.enums

/**
 * Типы операций проверки
 * @property code Код операции.
 *
 * @constructor Создает перечисление типа операций проверки.
 */
enum class OperationTypeCheck(val code: Int) {
    /**
     * Codes 0 and 1 reuse the OperationType values so the two enums stay aligned. Code 2 has no
     * OperationType counterpart.
     */
    SELECT(OperationType.SELECT.value),
    INSERT(OperationType.INSERT.value),
    INSERT_BY_SELECT(2);

    companion object {
        /**
         * Returns null for codes outside 0..2.
         */
        fun getByCode(code: Int): OperationTypeCheck? {
            return entries.firstOrNull { it.code == code }
        }
    }
}
