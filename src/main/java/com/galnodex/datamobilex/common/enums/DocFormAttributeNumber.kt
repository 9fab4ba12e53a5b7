/*
 * Numbers the ten document form attributes from 1 to 10.
 */
package com.galnodex.datamobilex.common.enums

enum class DocFormAttributeNumber(val number: Int) {
    ATTRIBUTE_1(1),
    ATTRIBUTE_2(2),
    ATTRIBUTE_3(3),
    ATTRIBUTE_4(4),
    ATTRIBUTE_5(5),
    ATTRIBUTE_6(6),
    ATTRIBUTE_7(7),
    ATTRIBUTE_8(8),
    ATTRIBUTE_9(9),
    ATTRIBUTE_10(10);

    companion object {
        /**
         * The numbers are one-based, so ATTRIBUTE_1.ordinal is 0 but number is 1. Any other number
         * returns null.
         */
        fun getByNumber(number: Int): DocFormAttributeNumber? {
            return values().firstOrNull { it.number == number }
        }
    }
}
