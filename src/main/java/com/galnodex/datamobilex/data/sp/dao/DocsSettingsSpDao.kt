/*
 * Profile DAO that pairs DocSettingsEntity with the doc_settings file via DocSettingsSpMapper. The
 * AppSettingsSource is passed unchanged to SpProfileSettingsDao.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.DocSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.DocSettingsEntity

class DocsSettingsSpDao(
    settingsSource: AppSettingsSource
) : SpProfileSettingsDao<DocSettingsEntity>(
    settingsSource,
    DocSettingsSpMapper(),
    SpSetting.DOCS.fileName
)
