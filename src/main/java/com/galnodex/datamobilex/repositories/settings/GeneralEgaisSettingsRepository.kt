/*
 * Reads and writes the EGAIS settings entity through a dao. restoreDefault saves an entity with
 * empty credentials and anticaptcha turned off.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.EgaisSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class GeneralEgaisSettingsRepository(
    private val dao: SettingsDao<EgaisSettingsEntity>
) : SettingsRepositoryByEntity<EgaisSettingsEntity> {
    override fun save(entity: EgaisSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): EgaisSettingsEntity {
        return dao.read()
    }

    override fun restoreDefault() {
        dao.save(
            EgaisSettingsEntity().apply {
                // The INN, password and anticaptcha strings are all reset to empty, and
                // useAnticaptcha is reset to false.
                inn = ""
                password = ""
                anticaptcha = ""
                useAnticaptcha = false
            }
        )
    }
}
