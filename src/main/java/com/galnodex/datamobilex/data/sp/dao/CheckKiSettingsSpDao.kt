/*
 * Profile DAO that binds CheckKiSettingsEntity to the check_ki_settings file with
 * CheckKiSettingsSpMapper. Any behaviour comes from SpProfileSettingsDao; this class only supplies
 * the source, the mapper and the file name.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.CheckKiSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.CheckKiSettingsEntity

class CheckKiSettingsSpDao(
    settingsSource: AppSettingsSource
) : SpProfileSettingsDao<CheckKiSettingsEntity>(
    settingsSource,
    CheckKiSettingsSpMapper(),
    SpSetting.CHECK_KI.fileName
)
