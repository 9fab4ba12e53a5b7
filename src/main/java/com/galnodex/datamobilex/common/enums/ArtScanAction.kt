package com.galnodex.datamobilex.common.enums

// Действие при сканировании артикулов
enum class ArtScanAction(val value: Int) {
    NOT_FIND(0), // Не искать
    IN_BASE(1), // в базе
    ON_SERVER(2), // на сервере
    IN_BASE_FIRST_ON_SERVER_SECOND(3), // Сначала в базе, потом на сервере
    ON_SERVER_FIRST_IN_BASE_SECOND(4); // Сначала на сервере, потом в базе

    companion object {
        /**
         * first throws NoSuchElementException for an unknown id, unlike the firstOrNull lookups in
         * the other enums.
         */
        fun getById(id: Int) = values().first { it.value == id }
    }
}
