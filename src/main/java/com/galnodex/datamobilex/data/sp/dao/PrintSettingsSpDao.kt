/*
 * Configures SpProfileSettingsDao for PrintSettingsEntity with the settings source, a fresh
 * PrintSettingsSpMapper and the PRINT file name, which is separate from the PRINT_DOC file; the
 * class has no members.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.PrintSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity

class PrintSettingsSpDao(settingsSource: AppSettingsSource) :
    SpProfileSettingsDao<PrintSettingsEntity>(
        settingsSource,
        PrintSettingsSpMapper(),
        SpSetting.PRINT.fileName
    )
