/*
 * Configures SpProfileSettingsDao for HintsEntity by passing the settings source, a new
 * HintsSpMapper and the HINTS file name; the class adds no members of its own.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.HintsSpMapper
import com.galnodex.datamobilex.domain.entities.hints.HintsEntity

class HintsSpDao(settingsSource: AppSettingsSource) :
    SpProfileSettingsDao<HintsEntity>(
        settingsSource,
        HintsSpMapper(),
        SpSetting.HINTS.fileName
    )
