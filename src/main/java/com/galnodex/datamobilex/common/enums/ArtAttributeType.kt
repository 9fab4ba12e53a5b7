package com.galnodex.datamobilex.common.enums

/*
* Тип атрибута номенклатуры
*
* */
enum class ArtAttributeType {
    /**
     * These entries have no explicit id, so only their name and ordinal identify them. Keep the
     * declaration order.
     */
    ATTRIBUTE_1, // Атрибут 1
    ATTRIBUTE_2, // Атрибут 2
    ATTRIBUTE_3, // Атрибут 3
    ATTRIBUTE_4, // Атрибут 4
    ATTRIBUTE_5, // Атрибут 5
    ATTRIBUTE_6, // Атрибут 6
    ATTRIBUTE_7, // Атрибут 7
    ATTRIBUTE_8, // Атрибут 8
    ATTRIBUTE_9, // Атрибут 9
    ATTRIBUTE_10, // Атрибут 10
}
