package com.galnodex.datamobilex.common.enums

/**
 * Протокол защищенного соединения для сертификата онлайн обмена.
 * code хранится в настройках, value - имя протокола (SSLContext).
 */
enum class WebProtocol(val code: Int, val value: String) {
    SSL(0, "SSL"),
    TLS_V1(1, "TLSv1"),
    TLS_V1_1(2, "TLSv1.1"),
    TLS_V1_2(3, "TLSv1.2"),
    TLS_V1_3(4, "TLSv1.3");

    companion object {
        /**
         * Throws NoSuchElementException for an unknown code.
         */
        fun getByCode(code: Int): WebProtocol = entries.first { it.code == code }

        fun from(index: Int): WebProtocol = entries[index]
    }
}
