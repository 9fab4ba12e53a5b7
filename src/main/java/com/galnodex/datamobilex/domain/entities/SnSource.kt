package com.galnodex.datamobilex.domain.entities

/**
 * Источник ввода серийного номера
 */
enum class SnSource {
    BARCODE,
    REMOTE
}
