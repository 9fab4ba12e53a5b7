/*
 * Stores one sound settings entity per SoundType, keyed by the type's id as a string.
 * restoreDefault writes an enabled entry with the default file name for every type, and getList
 * reads them back in enum order.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.data.sp.SettingsByIdDao
import com.galnodex.datamobilex.domain.entities.settings.SoundSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryById

class SoundSettingsRepository(private val dao: SettingsByIdDao<SoundSettingsEntity>) :
	SettingsRepositoryById<SoundSettingsEntity> {

	// ================================ Core ================================

	override fun save(id: String, entity: SoundSettingsEntity) {
		dao.save(id, entity)
	}

	override fun get(id: String) = dao.read(id)

	override fun restoreDefault() {
		SoundType.values().forEach { soundType ->
			dao.save(soundType.id.toString(), SoundSettingsEntity().apply {
				type = soundType
				filename = soundType.defaultFileName
				isEnabled = true
			})
		}
	}

	override fun getList() : List<SoundSettingsEntity> {
		val list = mutableListOf<SoundSettingsEntity>()
		// Types with no stored entry are dropped rather than filled with defaults, so the list can
		// be shorter than SoundType.values().
		SoundType.values().forEach { soundType ->
			get(soundType.id.toString())?.let { list.add(it) }
		}
		return list
	}
}
