package com.galnodex.datamobilex.common.enums

/**
 * Тип печати: этикетка товара, документ, код маркировки, упаковка,
 * комплексная печать и этикетки товаров документа.
 */
enum class TypePrint {
    ART,
    DOC,
    KM,
    PACK,
    COMPLEX,
    DOC_ART_LABELS
}
