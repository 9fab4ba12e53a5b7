/*
 * Profile DAO that pairs DbSettingsEntity with the database_settings file via DbSettingsSpMapper.
 * It takes the file name from SpSetting.DB and all its behaviour from SpProfileSettingsDao.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.DbSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.DbSettingsEntity

class DbSettingsSpDao(
    settingsSource: AppSettingsSource
) : SpProfileSettingsDao<DbSettingsEntity>(
    settingsSource,
    DbSettingsSpMapper(),
    SpSetting.DB.fileName
)
