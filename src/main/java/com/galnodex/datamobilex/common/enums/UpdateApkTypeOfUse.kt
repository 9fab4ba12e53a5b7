package com.galnodex.datamobilex.common.enums

/**
 * Источник обновления приложения.
 */
enum class UpdateApkTypeOfUse {
    NOT_USE,
    LOCAL,
    FTP
}
