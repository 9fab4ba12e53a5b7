/*
 * Configures SpProfileSettingsDao for PrintDocSettingsEntity by passing the settings source, a new
 * PrintDocSettingsSpMapper and the PRINT_DOC file name; the class declares no members, so all
 * behavior is inherited.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.PrintDocSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.PrintDocSettingsEntity

class PrintDocSettingsSpDao(settingsSource: AppSettingsSource) :
    SpProfileSettingsDao<PrintDocSettingsEntity>(
        settingsSource,
        PrintDocSettingsSpMapper(),
        SpSetting.PRINT_DOC.fileName
    )
