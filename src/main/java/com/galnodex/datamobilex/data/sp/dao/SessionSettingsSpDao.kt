/*
 * Configures SpProfileSettingsDao for SessionSettingsEntity using the SESSION file name and a
 * SessionSettingsSpMapper.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.SessionSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.SessionSettingsEntity

/**
 * The settingsSource comes first here, the reverse of GeneralSettingsSpDao's parameter order, so
 * positional calls must not be swapped; the resourcesProvider only reaches the mapper.
 */
class SessionSettingsSpDao(
    settingsSource: AppSettingsSource,
    resourcesProvider: ResourcesProvider,
) : SpProfileSettingsDao<SessionSettingsEntity>(
    settingsSource,
    SessionSettingsSpMapper(resourcesProvider),
    SpSetting.SESSION.fileName
)
