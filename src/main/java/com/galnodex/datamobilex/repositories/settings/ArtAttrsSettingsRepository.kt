/*
 * Keeps art attribute settings through the injected dao. save and get pass straight through to it,
 * and restoreDefault overwrites what is stored with defaults built from the resources provider.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

/**
 * Per-profile art attribute settings. The resources provider gives the default attribute titles.
 */
class ArtAttrsSettingsRepository(
    private val dao: SettingsDao<ArtAttrsSettingsEntity>,
    private val resourcesProvider: ResourcesProvider,
) : SettingsRepositoryByEntity<ArtAttrsSettingsEntity> {

    override fun save(entity: ArtAttrsSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): ArtAttrsSettingsEntity = dao.read()

    override fun restoreDefault() {
        // The defaults replace the stored entity as a whole, so any edited attribute title is
        // lost.
        dao.save(ArtAttrsSettingsEntity.default(resourcesProvider))
    }
}
