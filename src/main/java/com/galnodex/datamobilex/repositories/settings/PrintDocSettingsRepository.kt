/*
 * Wraps a DAO for the document-printing settings entity: save and get pass straight through, and
 * restoreDefault overwrites the stored entity with a freshly built one.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.PrintDocSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class PrintDocSettingsRepository(private val dao: SettingsDao<PrintDocSettingsEntity>) :
	SettingsRepositoryByEntity<PrintDocSettingsEntity> {

	// ================================ Core ================================

	override fun save(entity: PrintDocSettingsEntity) {
		dao.save(entity)
	}

	override fun get() = dao.read()

	override fun restoreDefault() {
		dao.save(PrintDocSettingsEntity().apply {
			// This is the only field set explicitly on the default; every other field keeps its
			// constructor value.
			filterLastNameDocChoiceSelectedArt = ""
		})
	}
}
