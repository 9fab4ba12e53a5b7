package com.galnodex.datamobilex.common.enums

/**
 * Единица учета товара: штучный или весовой. code хранится в поле measure_type
 * справочника товаров и совпадает с порядковым номером.
 */
enum class MeasureType(val code: Int) {
    PIECE(0),
    WEIGHT(1);

    companion object {
        /**
         * Unknown codes fall back to PIECE.
         */
        fun getByCode(code: Int): MeasureType = entries.find { it.code == code } ?: PIECE
    }
}
