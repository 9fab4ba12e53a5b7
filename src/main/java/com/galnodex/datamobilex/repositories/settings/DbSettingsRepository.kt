/*
 * Hands database settings storage to the injected SettingsDao; restoreDefault saves an entity with
 * autoExportDbUse set to false.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.DbSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class DbSettingsRepository(private val dao: SettingsDao<DbSettingsEntity>) :
    SettingsRepositoryByEntity<DbSettingsEntity> {

    override fun save(entity: DbSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): DbSettingsEntity = dao.read()

    override fun restoreDefault() {
        // Other fields keep the values DbSettingsEntity's no-argument constructor assigns.
        val emptyEntity = DbSettingsEntity().apply {
            autoExportDbUse = false
        }
        save(emptyEntity)
    }
}
