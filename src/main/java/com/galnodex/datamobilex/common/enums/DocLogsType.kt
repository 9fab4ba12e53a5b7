/*
 * Two log sources, each with an integer value.
 */
package com.galnodex.datamobilex.common.enums

enum class DocLogsType(val value: Int) {
    GROUP_LOGS(0),
    LOGS_FROM_SERVER(1); // Логи с сервера

    companion object {
        /**
         * Unlike the other lookups, this one never returns null: an unknown value falls back to
         * GROUP_LOGS.
         */
        fun getById(value: Int): DocLogsType {
            return values().firstOrNull { it.value == value }
                ?: GROUP_LOGS
        }
    }
}
