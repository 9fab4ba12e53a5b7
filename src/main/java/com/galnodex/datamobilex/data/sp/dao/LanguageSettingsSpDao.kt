/*
 * Configures SpAppSettingsDao, not the profile base, for LanguageSettingsEntity; it takes an
 * Android Context rather than an AppSettingsSource and passes it on with LanguageSettingsSpMapper
 * and the LANGUAGE file name.
 */
package com.galnodex.datamobilex.data.sp.dao

import android.content.Context
import com.galnodex.datamobilex.data.sp.SpAppSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.LanguageSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.LanguageSettingsEntity

class LanguageSettingsSpDao(context: Context) : SpAppSettingsDao<LanguageSettingsEntity>(
    context, LanguageSettingsSpMapper(),
    SpSetting.LANGUAGE.fileName
)
