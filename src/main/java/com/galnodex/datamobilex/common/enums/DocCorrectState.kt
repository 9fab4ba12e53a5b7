package com.galnodex.datamobilex.common.enums

/**
 * Результат проверки корректности документа перед выгрузкой.
 */
enum class DocCorrectState {
    CORRECT,
    INCORRECT_WITH_QUESTION,
    INCORRECT_ERROR
}
