/*
 * Ties BarcodeTemplateSettingsEntity to the barcode_templates_settings file via
 * BarcodeTemplatesSettingsSpMapper, as an SpProfileSettingsDao fed by the given AppSettingsSource.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.BarcodeTemplatesSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.BarcodeTemplateSettingsEntity

/**
 * Passes settingsSource straight to the base class and adds no behaviour of its own.
 */
class BarcodeTemplatesSettingsSpDao(
    settingsSource: AppSettingsSource
) : SpProfileSettingsDao<BarcodeTemplateSettingsEntity>(
    settingsSource,
    BarcodeTemplatesSettingsSpMapper(),
    SpSetting.BARCODE_TEMPLATES.fileName
)
