/*
 * Lists the connection states of a reader, with WAS_DISCONNECTED and CONNECT_ERROR kept apart from
 * NOT_CONNECTED.
 */
package com.galnodex.datamobilex.common.enums

/**
 * Состояние подключения считывателя (RFID).
 */
enum class ScannerStatus {
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED,
    SCANNING,
    WAS_DISCONNECTED,
    CONNECT_ERROR
}
