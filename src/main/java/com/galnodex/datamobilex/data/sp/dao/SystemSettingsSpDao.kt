/*
 * Configures SpProfileSettingsDao for SystemSettingsEntity with SystemSettingsSpMapper, and
 * inherits all of its behavior.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.mappers.SystemSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.SystemSettingsEntity

/**
 * The file name is the literal "system_settings" rather than an SpSetting constant, so renaming
 * entries in SpSetting does not affect it.
 */
class SystemSettingsSpDao(settingsSource: AppSettingsSource) :
    SpProfileSettingsDao<SystemSettingsEntity>(
        settingsSource,
        SystemSettingsSpMapper(),
        "system_settings"
    )
