package com.galnodex.datamobilex.common.enums

/**
 * Тип маркировки товара. value хранится в поле mark_type справочника товаров
 * и передается в обмене.
 */
enum class MarkType(val value: Int) {
    USUAL(0),
    CIGARETTE(1),
    SHOES(2),
    DRAG(3),
    PHOTO(4),
    MILK(5),
    PALLET(6),
    ALCOHOL(7),
    WATER(8),
    WITHOUT_KM(9),
    BEER(10),
    FUR(11),
    NON_ALCOHOLIC_DRINK(12),
    SEAFOOD(13);

    companion object {
        /**
         * Unknown values fall back to USUAL.
         */
        fun getByValue(value: Int): MarkType = entries.find { it.value == value } ?: USUAL
    }
}
