/*
 * Mutable holder for offline exchange settings: local and FTP locations, text encodings and
 * offline mode, each with a default at construction.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.TypeOffline

class ExchangeOfflineSettingsEntity {
    var localPath: String? = null
    var ftpPath: String = ""
    var ftpLogin: String = ""
    var ftpPassword: String = ""
    var ftpPort: Int = 0
    var imagesDir: String? = null
    var snInPath: Boolean = false
    var encodingUseBOM: Boolean = false
    var canUnloadOfflineDocManyTimes: Boolean = false
    var encodingUnload: String = "Windows-1251"
    var encodingLoad: String = "UTF-8"
    /**
     * Defaults to LOCAL, while the FTP fields start empty with port zero.
     */
    var typeOffline: TypeOffline = TypeOffline.LOCAL
}
