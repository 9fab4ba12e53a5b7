/*
 * Sets how barcodes are checked for uniqueness. The setting is stored as an integer id and can be
 * converted to and from a simple on/off flag.
 */
package com.galnodex.datamobilex.common.enums

/**
 * Перечисления для конфигурации проверки штрихкода на уникальность.
 */
enum class UniqueBarcode(val id: Int) {
    DISABLE(0),
    FOR_ALL_BC(1),
    FOR_ONLY_WEIGHT_BC(2);

    companion object {
        fun getById(id: Int) = UniqueBarcode.entries.find { it.id == id } ?: DISABLE

        fun fromBooleanToEnum(boolValue: Boolean) = when (boolValue) {
            true -> FOR_ALL_BC
            false -> DISABLE
        }

        /**
         * The round trip is lossy: FOR_ONLY_WEIGHT_BC becomes true, which fromBooleanToEnum turns
         * back into FOR_ALL_BC.
         */
        fun UniqueBarcode.fromEnumToBoolean() = when (this) {
            DISABLE -> false
            else -> true
        }
    }
}
