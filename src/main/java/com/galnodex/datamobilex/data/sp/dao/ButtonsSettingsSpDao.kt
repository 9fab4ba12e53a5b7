/*
 * Ties ButtonsSettingsEntity to the buttons_settings file through ButtonSettingsSpMapper, as a
 * profile DAO fed by an AppSettingsSource. The class adds nothing beyond these three constructor
 * arguments.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.ButtonSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.ButtonsSettingsEntity

class ButtonsSettingsSpDao(
    settingsSource: AppSettingsSource
) : SpProfileSettingsDao<ButtonsSettingsEntity>(
    settingsSource,
    ButtonSettingsSpMapper(),
    SpSetting.BUTTON.fileName
)
