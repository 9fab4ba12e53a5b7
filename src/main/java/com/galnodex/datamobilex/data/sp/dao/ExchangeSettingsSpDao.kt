/*
 * Configures the shared SpProfileSettingsDao base for ExchangeSettingsEntity by passing the
 * settings source, a new ExchangeSettingsSpMapper and the EXCHANGE file name; the class declares
 * no members, so all behavior is inherited.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.ExchangeSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeSettingsEntity

class ExchangeSettingsSpDao(settingsSource: AppSettingsSource) :
    SpProfileSettingsDao<ExchangeSettingsEntity>(
        settingsSource,
        ExchangeSettingsSpMapper(),
        SpSetting.EXCHANGE.fileName
    )
