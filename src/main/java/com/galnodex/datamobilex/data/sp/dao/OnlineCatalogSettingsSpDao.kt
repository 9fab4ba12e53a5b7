/*
 * Configures SpProfileSettingsDao for OnlineCatalogSettingsEntity by forwarding the settings
 * source, a new OnlineCatalogSettingsSpMapper and the ONLINE_CATALOG file name; the class declares
 * nothing itself, so every operation is inherited.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.OnlineCatalogSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.OnlineCatalogSettingsEntity

class OnlineCatalogSettingsSpDao(settingsSource: AppSettingsSource) :
    SpProfileSettingsDao<OnlineCatalogSettingsEntity>(
        settingsSource,
        OnlineCatalogSettingsSpMapper(),
        SpSetting.ONLINE_CATALOG.fileName
    )
