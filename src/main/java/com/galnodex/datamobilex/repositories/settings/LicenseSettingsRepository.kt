/*
 * Reads and writes the license settings entity through a dao. restoreDefault saves an entity in
 * Demo work mode with every credential field cleared and all license-support reminder flags
 * switched back off.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class LicenseSettingsRepository(private val dao: SettingsDao<LicenseSettingsEntity>) :
    SettingsRepositoryByEntity<LicenseSettingsEntity> {
    override fun save(entity: LicenseSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): LicenseSettingsEntity {
        return dao.read()
    }

    override fun restoreDefault() {
        dao.save(
            LicenseSettingsEntity().apply {
                // The work mode falls back to Demo while the token, merchant id and email are
                // cleared to empty strings.
                workMode = LicenseWorkMode.Demo
                token = ""
                merchantId = ""
                isPromoLicenseActivated = false
                email = ""
                // The last support timestamp is reset to null, and the three do-not-remind flags
                // are reset to false.
                lastLicenseSupportAt = null
                doNotRemindLicenseSupportByMonth = false
                doNotRemindLicenseSupportByWeek = false
                doNotRemindLicenseSupportExpired = false
            }
        )
    }
}
