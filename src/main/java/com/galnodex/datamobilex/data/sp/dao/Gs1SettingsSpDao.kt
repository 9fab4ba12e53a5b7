/*
 * Configures SpProfileSettingsDao for Gs1SettingsEntity with the given settings source, a fresh
 * Gs1SettingsSpMapper and the GS1 file name; the class has no body, so the base class does all the
 * work.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.Gs1SettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.Gs1SettingsEntity

class Gs1SettingsSpDao(settingsSource: AppSettingsSource) :
    SpProfileSettingsDao<Gs1SettingsEntity>(
        settingsSource,
        Gs1SettingsSpMapper(),
        SpSetting.GS1.fileName
    )
