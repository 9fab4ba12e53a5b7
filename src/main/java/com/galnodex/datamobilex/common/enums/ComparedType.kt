/*
 * Converts between a nullable Boolean comparison result and a three-state value with integer
 * codes.
 */
package com.galnodex.datamobilex.common.enums

enum class ComparedType(val value: Int) {
    NOT_COMPARED(0),
    COMPARED(1),
    UNKNOWN(2);

    companion object {
        /**
         * null becomes UNKNOWN and toBoolean turns UNKNOWN back into null, so all three states
         * survive the round trip.
         */
        fun getByBoolean(value: Boolean?) = when (value) {
            true -> COMPARED
            false -> NOT_COMPARED
            else -> UNKNOWN
        }

        fun getByValue(value: Int) = values().find { it.value == value }
    }

    fun toBoolean() = when (this) {
        NOT_COMPARED -> false
        COMPARED -> true
        else -> null
    }
}
