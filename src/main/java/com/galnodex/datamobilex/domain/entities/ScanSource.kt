package com.galnodex.datamobilex.domain.entities

/**
 * Источник отсканированного контрольного / СН с возможностью указания кол-ва
 */
enum class ScanSource {
    // Отсканирован с ШК-сканера, строка
    BARCODE,
    // Отсканировано числом через RFID
    RFID,
}
