/*
 * Adapts the injected dao to the repository interface, passing save and get straight through.
 */
package com.galnodex.datamobilex.repositories.systemData

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.SystemSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class SystemSettingsRepository(
    private val dao: SettingsDao<SystemSettingsEntity>
) : SettingsRepositoryByEntity<SystemSettingsEntity> {

    /**
     * Reset writes a new entity of two nulls and two false flags through the same dao.save that
     * save uses.
     */
    override fun restoreDefault() {
        dao.save(SystemSettingsEntity(null, null, false, false))
    }

    override fun save(entity: SystemSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): SystemSettingsEntity {
        return dao.read()
    }
}
