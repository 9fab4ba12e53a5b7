/*
 * Saves and reads the HintsEntity settings through a SettingsDao, and restores the defaults by
 * saving a newly constructed HintsEntity over the stored one.
 */
package com.galnodex.datamobilex.repositories.hints

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.hints.HintsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class HintsRepository(
    private val dao: SettingsDao<HintsEntity>
) : SettingsRepositoryByEntity<HintsEntity> {

    override fun save(entity: HintsEntity) {
        dao.save(entity)
    }

    override fun get(): HintsEntity {
        return dao.read()
    }

    override fun restoreDefault() {
        dao.save(
            HintsEntity()
        )
    }
}
