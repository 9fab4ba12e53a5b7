/*
 * Delegates the template settings entity to its DAO. restoreDefault saves an entity that shows the
 * filter in documents and uses template grouping, with the pack-condition, manual-quantity and
 * auto-commit options switched off.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.TemplateSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class TemplateSettingsRepository(private val dao: SettingsDao<TemplateSettingsEntity>) :
	SettingsRepositoryByEntity<TemplateSettingsEntity> {

	// ================================ Core ================================

	override fun save(entity: TemplateSettingsEntity) {
		dao.save(entity)
	}

	override fun get() = dao.read()

	override fun restoreDefault() {
		// These fields are fixed here whatever initial values the entity's own constructor gives
		// them.
		dao.save(TemplateSettingsEntity().apply {
			isShowFilterInDoc = true
			usePackConditionInDoc = false
			manualEnterQty = false
			autoCommitBox = false
			autoCommitPallet = false
			templateGroupingType = TemplateGroupingType.TEMPLATE
		})
	}
}
