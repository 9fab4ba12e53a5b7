package com.galnodex.datamobilex.domain.entities.settings

import java.io.Serializable

/**
 * Port 21 is the standard FTP control port; the password is stored as plain text.
 */
data class ExchangeFtpSettings(
    /** Путь на FTP для обмена. */
    var ftpPath: String = "",
    /** Логин для подключения к FTP-серверу. */
    var ftpLogin: String = "",
    /** Пароль для подключения к FTP-серверу. */
    var ftpPassword: String = "",
    /** Номер ftp порта. */
    var ftpPort: Int = 21,
    /** Использование серийного номера в пути. */
    var snInPath: Boolean = false
) : Serializable
