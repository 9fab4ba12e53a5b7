/*
 * Reads and writes the pack settings entity through a dao. restoreDefault saves an entity with
 * number 1 and an empty prefix.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.PackSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class PackSettingsRepository(private val dao: SettingsDao<PackSettingsEntity>) :
    SettingsRepositoryByEntity<PackSettingsEntity> {
    override fun save(entity: PackSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): PackSettingsEntity {
        return dao.read()
    }

    override fun restoreDefault() {
        dao.save(
            PackSettingsEntity().apply {
                // After a reset the number is 1 and the prefix is empty.
                number = 1
                prefix = ""
            }
        )
    }
}
