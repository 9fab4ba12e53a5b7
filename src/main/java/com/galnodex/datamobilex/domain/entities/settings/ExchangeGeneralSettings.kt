package com.galnodex.datamobilex.domain.entities.settings

import java.io.Serializable

/**
 * imagesDir has no default, so every caller must supply it; both encodings are charset names.
 */
data class ExchangeGeneralSettings(
    /** Путь к изображениям. */
    var imagesDir: String,
    /** Использовать метку UTF8 BOM. */
    var encodingUseBOM: Boolean = false,
    /** Разрешить многократную выгрузку оффлайн документов. */
    var canUnloadOfflineDocManyTimes: Boolean = false,
    /** Кодировка выгрузки. */
    var encodingUnload: String = "Windows-1251",
    /** Кодировка загрузки. */
    var encodingLoad: String = "UTF-8"
) : Serializable
