package com.galnodex.datamobilex.common.enums

/**
 * Класс-тип Перечисления TypeOffline.
 *
 * Перечисление TypeOffline определяет тип оффлайн работы.
 */
enum class TypeOffline(val value: Int) {
    LOCAL(0),
    FTP(1);

    companion object {
        /**
         * Returns the enum itself despite its name. Unknown values fall back to LOCAL.
         */
        fun getIdByValue(value: Int) = TypeOffline.entries.find { it.value == value } ?: LOCAL

        /**
         * Duplicates the value field, so keep both in sync when adding constants.
         */
        fun getValueById(id: TypeOffline) = when (id) {
            LOCAL -> 0
            FTP -> 1
        }
    }
}
