/*
 * Passes the session settings entity to and from its DAO. restoreDefault saves an entity with no
 * last signed-in login or version, with counters at zero and both permission flags on.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.SessionSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class SessionSettingsRepository(private val dao: SettingsDao<SessionSettingsEntity>) :
	SettingsRepositoryByEntity<SessionSettingsEntity> {

	// ================================ Core ================================

	override fun save(entity: SessionSettingsEntity) {
		dao.save(entity)
	}

	override fun get() = dao.read()

	override fun restoreDefault() {
		dao.save(
			SessionSettingsEntity().apply {
				lastSignedUserLogin = null
				// Both permission flags default to true, so after a reset the session has admin
				// and art-editing rights enabled.
				userIsAdmin = true
				userCanEditArts = true
				scanCounter = 0
				armVersion = null
				moduleNumber = 0
			}
		)
	}
}
