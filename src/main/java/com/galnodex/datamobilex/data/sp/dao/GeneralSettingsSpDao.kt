/*
 * Configures SpProfileSettingsDao for GeneralSettingsEntity using the GENERAL file name and a
 * GeneralSettingsSpMapper.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.GeneralSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.GeneralSettingsEntity

/**
 * The resourcesProvider is not stored by this class; it is only handed to the mapper, and the
 * settingsSource goes straight to the base, so all behavior is inherited.
 */
class GeneralSettingsSpDao(
    resourcesProvider: ResourcesProvider,
    settingsSource: AppSettingsSource,
) :
    SpProfileSettingsDao<GeneralSettingsEntity>(
        settingsSource,
        GeneralSettingsSpMapper(resourcesProvider),
        SpSetting.GENERAL.fileName
    )
