/*
 * Holds mutable settings for updating the app package, with the FTP connection fields blank or
 * zero and update use defaulting to NOT_USE.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.UpdateApkTypeOfUse

class ExchangeUpdateApkSettingsEntity {
    var typeOfUse: UpdateApkTypeOfUse = UpdateApkTypeOfUse.NOT_USE
    var useOffline: Boolean = true
    var ftpPath: String = ""
    var directory: String = "others/appUpdate"
    var ftpLogin: String = ""
    var ftpPassword: String = ""
    var ftpPort: Int = 0
    var ftpFileHashCode: Long = 0
    var fileHashCode: Long = 0
}
