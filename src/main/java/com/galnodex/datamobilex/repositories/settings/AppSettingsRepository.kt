/*
 * Saves and reads application settings through the injected SettingsDao; restoreDefault overwrites
 * the stored entity with one marked as a first launch, with deviceId emptied and
 * isNeedShowChangeLog false.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.AppSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class AppSettingsRepository(private val dao: SettingsDao<AppSettingsEntity>) : SettingsRepositoryByEntity<AppSettingsEntity> {
    override fun save(entity: AppSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): AppSettingsEntity = dao.read()

    override fun restoreDefault() {
        // Fields not set here keep whatever AppSettingsEntity's no-argument constructor gives
        // them.
        val emptyEntity = AppSettingsEntity().apply {
            isFirstLaunch = true
            deviceId = ""
            isNeedShowChangeLog = false
        }
        save(emptyEntity)
    }
}
