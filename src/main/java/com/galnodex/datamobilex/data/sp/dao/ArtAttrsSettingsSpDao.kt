/*
 * Profile-scoped DAO that ties ArtAttrsSettingsEntity to the art_attrs_settings file through
 * ArtAttrsSettingsSpMapper.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.ArtAttrsSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity

/**
 * The ResourcesProvider goes only into the mapper. It is a plain constructor parameter, so the DAO
 * keeps no property for it.
 */
class ArtAttrsSettingsSpDao(
    resourcesProvider: ResourcesProvider,
    settingsSource: AppSettingsSource
) : SpProfileSettingsDao<ArtAttrsSettingsEntity>(
    settingsSource,
    ArtAttrsSettingsSpMapper(resourcesProvider),
    SpSetting.ART_ATTRS.fileName
)
