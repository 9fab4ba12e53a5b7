/*
 * Stores developer mode settings through the injected SettingsDao; restoreDefault saves an entity
 * whose customCloudEndpoint is null, dropping any endpoint set earlier.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.DeveloperModeSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class DeveloperModeSettingsRepository(private val dao: SettingsDao<DeveloperModeSettingsEntity>) :
    SettingsRepositoryByEntity<DeveloperModeSettingsEntity> {

    override fun save(entity: DeveloperModeSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): DeveloperModeSettingsEntity = dao.read()

    override fun restoreDefault() {
        // The whole entity is replaced, so other fields get only their constructor defaults.
        val emptyEntity = DeveloperModeSettingsEntity(customCloudEndpoint = null)
        save(emptyEntity)
    }
}
