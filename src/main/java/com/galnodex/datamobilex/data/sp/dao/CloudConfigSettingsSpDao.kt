/*
 * App-wide DAO built from a Context. It binds CloudConfigSettingsEntity to the
 * cloud_config_settings file via CloudConfigSettingsSpMapper, in line with SpSetting.CLOUD_CONFIG
 * not being byProfile.
 */
package com.galnodex.datamobilex.data.sp.dao

import android.content.Context
import com.galnodex.datamobilex.data.sp.SpAppSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.CloudConfigSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.CloudConfigSettingsEntity

class CloudConfigSettingsSpDao(context: Context) : SpAppSettingsDao<CloudConfigSettingsEntity>(
    context,
    CloudConfigSettingsSpMapper(),
    SpSetting.CLOUD_CONFIG.fileName
)
