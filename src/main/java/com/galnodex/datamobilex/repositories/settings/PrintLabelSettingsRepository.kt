/*
 * Delegates the label-printing settings entity to its DAO: save and get pass through unchanged,
 * and restoreDefault stores a newly constructed entity.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.PrintLabelSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class PrintLabelSettingsRepository(private val dao: SettingsDao<PrintLabelSettingsEntity>) :
	SettingsRepositoryByEntity<PrintLabelSettingsEntity> {

	// ================================ Core ================================

	override fun save(entity: PrintLabelSettingsEntity) {
		dao.save(entity)
	}

	override fun get() = dao.read()

	override fun restoreDefault() {
		// The default is whatever the entity's constructor produces; no field is overridden here.
		dao.save(PrintLabelSettingsEntity())
	}
}
