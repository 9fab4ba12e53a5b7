/*
 * Reads and writes the online-catalog settings entity through a dao. restoreDefault saves an
 * entity in which both identifiers are blank.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.OnlineCatalogSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class GeneralOnlineCatalogSettingsRepository(
    private val dao: SettingsDao<OnlineCatalogSettingsEntity>
) : SettingsRepositoryByEntity<OnlineCatalogSettingsEntity> {
    override fun save(entity: OnlineCatalogSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): OnlineCatalogSettingsEntity {
        return dao.read()
    }

    override fun restoreDefault() {
        dao.save(
            OnlineCatalogSettingsEntity().apply {
                // The rateGoodsId and nationalCatalogApiKey strings are both reset to empty, so
                // any value entered earlier is lost after a reset.
                rateGoodsId = ""
                nationalCatalogApiKey = ""
            }
        )
    }
}
