/*
 * Configures SpProfileSettingsDao for TemplateSettingsEntity by passing the settings source, a
 * fresh TemplateSettingsSpMapper and the TEMPLATE file name; the class adds no members, so all
 * reads and writes are inherited.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.TemplateSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.TemplateSettingsEntity

class TemplateSettingsSpDao(settingsSource: AppSettingsSource) :
    SpProfileSettingsDao<TemplateSettingsEntity>(
        settingsSource,
        TemplateSettingsSpMapper(),
        SpSetting.TEMPLATE.fileName
)
