/*
 * Reads and writes CheckKi settings through the injected SettingsDao; restoreDefault replaces them
 * with an entity whose source is CheckKiSource.DEMO and whose trueApiToken is null.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.CheckKiSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class CheckKiSettingsRepository(private val dao: SettingsDao<CheckKiSettingsEntity>) :
    SettingsRepositoryByEntity<CheckKiSettingsEntity> {

    override fun save(entity: CheckKiSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): CheckKiSettingsEntity = dao.read()

    override fun restoreDefault() {
        val emptyEntity = CheckKiSettingsEntity(
            source = CheckKiSource.DEMO,
            trueApiToken = null
        )
        // Because the whole entity is saved, the reset drops any stored token along with the
        // chosen source.
        save(emptyEntity)
    }
}
