/*
 * Reads and writes the APK-update exchange settings entity through a dao. restoreDefault saves a
 * fresh entity in which update use is turned off, offline use is on, and every FTP field and hash
 * is cleared.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.common.enums.UpdateApkTypeOfUse
import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.ExchangeUpdateApkSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class ExchangeUpdateApkSettingsRepository(
    private val dao: SettingsDao<ExchangeUpdateApkSettingsEntity>
) : SettingsRepositoryByEntity<ExchangeUpdateApkSettingsEntity> {
    override fun save(entity: ExchangeUpdateApkSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): ExchangeUpdateApkSettingsEntity {
        return dao.read()
    }

    override fun restoreDefault() {
        dao.save(
            ExchangeUpdateApkSettingsEntity().apply {
                // With NOT_USE as the type of use, the FTP fields below are all cleared (empty
                // strings, port 0).
                typeOfUse = UpdateApkTypeOfUse.NOT_USE
                useOffline = true
                ftpPath = ""
                ftpLogin = ""
                ftpPassword = ""
                ftpPort = 0
                // Both stored hashes are reset to 0L, so any hash recorded before the reset is
                // lost.
                fileHashCode = 0.toLong()
                ftpFileHashCode = 0.toLong()
            }
        )
    }
}
