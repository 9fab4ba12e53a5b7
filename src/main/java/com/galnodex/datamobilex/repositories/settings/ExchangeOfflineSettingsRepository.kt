/*
 * Stores the offline-exchange settings entity through the injected DAO. save and get pass straight
 * through to it. restoreDefault builds a fresh entity, fills each listed field with a fixed
 * default and saves it over the stored one.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.common.enums.TypeOffline
import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.ExchangeOfflineSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class ExchangeOfflineSettingsRepository(private val dao: SettingsDao<ExchangeOfflineSettingsEntity>) :
	SettingsRepositoryByEntity<ExchangeOfflineSettingsEntity> {
	
	override fun save(entity: ExchangeOfflineSettingsEntity) = dao.save(entity)
	
	override fun get(): ExchangeOfflineSettingsEntity = dao.read()
	
	override fun restoreDefault() {
		dao.save(
			ExchangeOfflineSettingsEntity().apply {
				ftpPath = ""
				ftpLogin = ""
				ftpPassword = ""
				ftpPort = 0
				snInPath = false
				encodingUseBOM = false
				canUnloadOfflineDocManyTimes = false
				// The unload and load encodings default to different charsets, so files written
				// and files read are treated differently unless one is changed.
				encodingUnload = "Windows-1251"
				encodingLoad = "UTF-8"
				typeOffline = TypeOffline.LOCAL
			})
	}
}
