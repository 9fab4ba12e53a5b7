/*
 * Unlike most profile-level DAOs here, this one extends SharedPreferencesSettingsByIdDao. It
 * passes the settings source, a new SoundSettingsSpMapper and the SOUNDS file name, and declares
 * nothing of its own.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SharedPreferencesSettingsByIdDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.SoundSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.SoundSettingsEntity

class SoundsSettingsSpDao(settingsSource: AppSettingsSource) :
    SharedPreferencesSettingsByIdDao<SoundSettingsEntity>(
        settingsSource,
        SoundSettingsSpMapper(),
        SpSetting.SOUNDS.fileName
    )
