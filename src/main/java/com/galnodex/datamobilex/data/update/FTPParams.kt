package com.galnodex.datamobilex.data.update

/**
 * Параметры подключения к FTP серверу для скачивания обновлений.
 * */
data class FTPParams(
    // Host
    val ftpPath: String,
    // Port
    val ftpPort: Int = EMPTY_PORT,
    // Список директорий
    val ftpDirectories: List<String>,
    // Логин для подключения к серверу
    val login: String,
    // Пароль для подключения к серверу
    val password: String,
    // Признак использования ftps протокола
    val isUseFtps: Boolean,
    // Признак использования implicit соединения ftps
    val useImplicitFtps: Boolean,
) {
    /**
     * True only when host is non-empty, port differs from the -1 default and at least one
     * directory is given; login and password are not checked.
     */
    fun essentiallyFilled(): Boolean =
        ftpPath.isNotEmpty() && ftpPort != EMPTY_PORT && ftpDirectories.isNotEmpty()

    companion object {
        private const val EMPTY_PORT = -1
    }
}
