/*
 * Barcode symbologies keyed by integer id, where UNKNOWN (0) means no code.
 */
package com.galnodex.datamobilex.common.enums

// Типы штрих-кодов
enum class BarcodeTypes(val id: Int) {
    UNKNOWN(0), // Нет кода
    CODE128(1),
    EAN(2),
    DATA_MATRIX(3),
    PDF417(4),
    GS1(5),
    GS1_DATA_MATRIX(6),
    QR_CODE(7);
}
