/*
 * Binds DocArtQuickActionSettingsEntity to the quick_actions_settings file with
 * DocArtQuickActionSettingsSpMapper. It extends SharedPreferencesSettingsByIdDao rather than
 * SpProfileSettingsDao, yet it takes an AppSettingsSource and its SpSetting entry is byProfile.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SharedPreferencesSettingsByIdDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.DocArtQuickActionSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity

class DocArtQuickActionSettingsSpDao(
    settingsSource: AppSettingsSource
) : SharedPreferencesSettingsByIdDao<DocArtQuickActionSettingsEntity>(
    settingsSource,
    DocArtQuickActionSettingsSpMapper(),
    SpSetting.DOC_ART_QUICK_ACTION.fileName
)
