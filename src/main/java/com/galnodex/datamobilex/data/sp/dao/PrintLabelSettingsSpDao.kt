package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.PrintLabelSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.PrintLabelSettingsEntity
import com.google.gson.Gson

/**
 * Per-profile label printing settings, kept as one JSON string (see PrintLabelSettingsSpMapper).
 */
class PrintLabelSettingsSpDao(settingsSource: AppSettingsSource, gson: Gson) :
    SpProfileSettingsDao<PrintLabelSettingsEntity>(
        settingsSource,
        PrintLabelSettingsSpMapper(gson),
        SpSetting.PRINT_LABEL.fileName
    )
