/*
 * Hands cloud configuration storage to the injected SettingsDao, with restoreDefault saving an
 * entity that has reviewId null and needAuth false.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.CloudConfigSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class CloudConfigSettingsRepository(private val dao: SettingsDao<CloudConfigSettingsEntity>) :
    SettingsRepositoryByEntity<CloudConfigSettingsEntity> {

    override fun save(entity: CloudConfigSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): CloudConfigSettingsEntity = dao.read()

    override fun restoreDefault() {
        val emptyEntity = CloudConfigSettingsEntity(
            reviewId = null,
            needAuth = false
        )
        // The default is persisted at once; a later get returns whatever the DAO reads back from
        // this save.
        save(emptyEntity)
    }
}
