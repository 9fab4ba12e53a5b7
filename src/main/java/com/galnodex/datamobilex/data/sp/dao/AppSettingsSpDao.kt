/*
 * Binds AppSettingsEntity to the app_settings file through AppSettingsSpMapper. It is built from a
 * Context as an SpAppSettingsDao, in line with SpSetting.APP not being byProfile.
 */
package com.galnodex.datamobilex.data.sp.dao

import android.content.Context
import com.galnodex.datamobilex.data.sp.SpAppSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.AppSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.AppSettingsEntity

class AppSettingsSpDao(context: Context) : SpAppSettingsDao<AppSettingsEntity>(
    context,
    AppSettingsSpMapper(),
    SpSetting.APP.fileName
)
