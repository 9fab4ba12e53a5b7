package com.galnodex.datamobilex.common.enums

/**
 * Цель выбора товара из справочника.
 */
enum class TypeSelectArt {
    SELECT_ART_ID,
    SELECT_ART_BY_ARTS_IDS,
    SELECT_KIT,
    JOIN_ART,
    SHOW_BARCODES,
    TO_PRINT_FROM_DOC
}
