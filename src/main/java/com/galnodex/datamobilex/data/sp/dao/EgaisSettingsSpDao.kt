/*
 * Profile DAO that pairs EgaisSettingsEntity with the egais_settings file via
 * EgaisSettingsSpMapper. It gives SpProfileSettingsDao only the source, the mapper and the
 * SpSetting.EGAIS file name.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.EgaisSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.EgaisSettingsEntity

class EgaisSettingsSpDao(
    settingsSource: AppSettingsSource
) : SpProfileSettingsDao<EgaisSettingsEntity>(
    settingsSource,
    EgaisSettingsSpMapper(),
    SpSetting.EGAIS.fileName
)
