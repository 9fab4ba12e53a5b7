package com.galnodex.datamobilex.common.enums

/**
 * There are no ids, so only the name and ordinal identify an entry.
 */
enum class CancelRowSearchMode {
    BARCODE, // По штрих-коду
    GS1, // По значению сканирования в формате GS1
    PACK // По текстовому значению в поле Пакет
}
