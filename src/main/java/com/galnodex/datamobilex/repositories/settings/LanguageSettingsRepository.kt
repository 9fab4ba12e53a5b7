/*
 * Reads and writes the language settings entity through a dao. restoreDefault saves a plain new
 * LanguageSettingsEntity.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.LanguageSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class LanguageSettingsRepository(
    private val dao: SettingsDao<LanguageSettingsEntity>
) : SettingsRepositoryByEntity<LanguageSettingsEntity> {
    override fun save(entity: LanguageSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): LanguageSettingsEntity {
        return dao.read()
    }

    override fun restoreDefault() {
        // No fields are set here, so the reset values are whatever the no-argument
        // LanguageSettingsEntity constructor gives.
        dao.save(
            LanguageSettingsEntity()
        )
    }
}
