/*
 * Configures SpAppSettingsDao for LicenseSettingsEntity; it takes an Android Context instead of an
 * AppSettingsSource and forwards it with LicenseSettingsSpMapper and the LICENSE file name.
 */
package com.galnodex.datamobilex.data.sp.dao

import android.content.Context
import com.galnodex.datamobilex.data.sp.SpAppSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.LicenseSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity

class LicenseSettingsSpDao(context: Context) : SpAppSettingsDao<LicenseSettingsEntity>(
    context, LicenseSettingsSpMapper(),
    SpSetting.LICENSE.fileName
)
