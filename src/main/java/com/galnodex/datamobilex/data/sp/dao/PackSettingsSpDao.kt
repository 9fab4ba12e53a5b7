/*
 * Configures SpProfileSettingsDao for PackSettingsEntity with the supplied settings source, a
 * fresh PackSettingsSpMapper and the PACK file name; the class declares no members, so all
 * behavior is inherited.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.PackSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.PackSettingsEntity

class PackSettingsSpDao(settingsSource: AppSettingsSource) :
    SpProfileSettingsDao<PackSettingsEntity>(
        settingsSource,
        PackSettingsSpMapper(),
        SpSetting.PACK.fileName
    )
