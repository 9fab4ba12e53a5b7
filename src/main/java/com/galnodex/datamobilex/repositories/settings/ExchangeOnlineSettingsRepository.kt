/*
 * Stores the online-exchange settings entity through the injected DAO in the same way as the
 * offline repository: save and get delegate directly, and restoreDefault saves a new entity with
 * fixed defaults. Those defaults leave web exchange off but shown on the login screen, use default
 * authentication, keep remote SSL certificate checking on and leave client certificates unused.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.AuthenticationType
import com.galnodex.datamobilex.domain.entities.settings.ExchangeOnlineSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class ExchangeOnlineSettingsRepository(private val dao: SettingsDao<ExchangeOnlineSettingsEntity>) :
	SettingsRepositoryByEntity<ExchangeOnlineSettingsEntity> {
	
	override fun save(entity: ExchangeOnlineSettingsEntity) = dao.save(entity)
	
	override fun get(): ExchangeOnlineSettingsEntity = dao.read()
	
	override fun restoreDefault() {
		dao.save(ExchangeOnlineSettingsEntity().apply {
			webUse = false
			showWebUseOnLoginScreen = true
			endpoint = "http://192.168.1.33/UT11/hs/DataMobileExch"
			cloudPath = "http://lk.exchange.example/api/connect.php"
			username = "tsduser"
			password = "123"
			domain = null
			webTimeoutSec = 5
			webReadTimeoutSec = 0
			webCertPass = ""
			webCertProtocol = WebProtocol.SSL
			webCertUse = false
			authenticationType = AuthenticationType.DEFAULT
			ignoreRemoteSSLCertificates = false
		})
	}
}
