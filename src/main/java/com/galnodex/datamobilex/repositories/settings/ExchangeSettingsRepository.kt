/*
 * Reads and writes the exchange settings entity through a dao. The entity is made up of three
 * sections: accounting, system data and app update. restoreDefault builds each section from its
 * own default() factory and saves the combined entity through the same dao.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeSettings
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class ExchangeSettingsRepository(
    private val dao: SettingsDao<ExchangeSettingsEntity>
) : SettingsRepositoryByEntity<ExchangeSettingsEntity> {
    override fun save(entity: ExchangeSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): ExchangeSettingsEntity {
        return dao.read()
    }

    override fun restoreDefault() {
        // The three sections are passed by position. Reordering them would pass a section to a
        // different constructor parameter; if the parameter types differ, the code would no longer
        // compile.
        val entity = ExchangeSettingsEntity(
            AccountingExchangeSettings.default(),
            SystemDataExchangeSettings.default(),
            AppUpdateExchangeSettings.default()
        )
        dao.save(entity)
    }
}
