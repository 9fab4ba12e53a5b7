/*
 * Stores dashboard settings through the injected SettingsDao; restoreDefault saves an entity with
 * useDashboard set to true.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.DashboardSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class DashboardSettingsRepository(private val dao: SettingsDao<DashboardSettingsEntity>) :
    SettingsRepositoryByEntity<DashboardSettingsEntity> {

    override fun save(entity: DashboardSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): DashboardSettingsEntity = dao.read()

    override fun restoreDefault() {
        // Only useDashboard is passed; any other constructor parameters take their declared
        // defaults.
        val emptyEntity = DashboardSettingsEntity(
            useDashboard = true
        )
        save(emptyEntity)
    }
}
