/*
 * Pairs DeveloperModeSettingsEntity with DeveloperModeSettingsSpMapper through
 * SpProfileSettingsDao. Its file name is app_settings, the same name that AppSettingsSpDao passes
 * to its own base class.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.DeveloperModeSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.DeveloperModeSettingsEntity

class DeveloperModeSettingsSpDao(
    settingsSource: AppSettingsSource
) : SpProfileSettingsDao<DeveloperModeSettingsEntity>(
    settingsSource,
    DeveloperModeSettingsSpMapper(),
    SpSetting.DEVELOPER_MODE.fileName
)
