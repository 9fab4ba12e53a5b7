/*
 * Converts the license settings entity to and from flat SharedPreferences keys. Read builds a
 * fresh entity and fills each field from its key, falling back to a default when the key is
 * absent. Save writes every field back in one edit block, which is applied asynchronously. Read
 * and save must use the same key strings, because a key renamed on one side silently yields
 * defaults on the other.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity

class LicenseSettingsSpMapper : SharedPreferencesMapper<LicenseSettingsEntity> {

    override fun read(sp: SharedPreferences): LicenseSettingsEntity {
        val entity = LicenseSettingsEntity()
        // An id that fromId does not recognise falls back to Demo rather than failing the read.
        entity.workMode = LicenseWorkMode.fromId(sp.getInt("license_work_mode", 0))
            ?: LicenseWorkMode.Demo
        // Missing strings become empty, so after read the token, merchant id and email are never
        // null.
        entity.token = sp.getString("cloud_token", null) ?: ""
        entity.merchantId = sp.getString("merchant_id", null) ?: ""
        entity.isPromoLicenseActivated = sp.getBoolean("is_promo_license_activated", false)
        entity.email = sp.getString("email", null) ?: ""
        // This defaults to true, so the demo notice counts as needed until false has been saved.
        entity.isNeedShowDemoLicenseInfo = sp.getBoolean("is_need_show_demo_license_info", true)
        // Zero or negative stored times read back as null, and save writes null as 0L, so null
        // round-trips as null → 0 → null.
        entity.lastLicenseSupportAt = sp.getLong("last_license_support_at", 0).let {
            if (it > 0) it else null
        }
        entity.doNotRemindLicenseSupportByMonth =
            sp.getBoolean("do_not_remind_license_support_by_month", false)
        entity.doNotRemindLicenseSupportByWeek =
            sp.getBoolean("do_not_remind_license_support_by_week", false)
        entity.doNotRemindLicenseSupportExpired =
            sp.getBoolean("do_not_remind_license_support_expired", false)

        entity.isOldLifetimeFileWasCheckedByOfflineMode =
            sp.getBoolean("is_old_lifetime_file_was_checked_by_offline_mode", false)
        return entity
    }

    override fun save(sp: SharedPreferences, entity: LicenseSettingsEntity) {
        sp.edit {
            putInt("license_work_mode", entity.workMode.id)
            putString("cloud_token", entity.token)
            putString("merchant_id", entity.merchantId)
            putBoolean("is_promo_license_activated", entity.isPromoLicenseActivated)
            putString("email", entity.email)
            putBoolean("is_need_show_demo_license_info", entity.isNeedShowDemoLicenseInfo)
            putLong("last_license_support_at", entity.lastLicenseSupportAt ?: 0L)
            putBoolean(
                "do_not_remind_license_support_by_month",
                entity.doNotRemindLicenseSupportByMonth,
            )
            putBoolean(
                "do_not_remind_license_support_by_week",
                entity.doNotRemindLicenseSupportByWeek,
            )
            putBoolean(
                "do_not_remind_license_support_expired",
                entity.doNotRemindLicenseSupportExpired,
            )
            putBoolean(
                "is_old_lifetime_file_was_checked_by_offline_mode",
                entity.isOldLifetimeFileWasCheckedByOfflineMode
            )
        }
    }
}
