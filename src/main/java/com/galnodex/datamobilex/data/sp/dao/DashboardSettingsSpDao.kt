/*
 * Profile DAO that pairs DashboardSettingsEntity with the dashboard_settings file through
 * DashboardSettingsSpMapper. The file name comes from SpSetting.DASHBOARD, so changing that entry
 * changes where these settings are stored.
 */
package com.galnodex.datamobilex.data.sp.dao

import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.SpProfileSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.DashboardSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.DashboardSettingsEntity

class DashboardSettingsSpDao(
    settingsSource: AppSettingsSource
) : SpProfileSettingsDao<DashboardSettingsEntity>(
    settingsSource,
    DashboardSettingsSpMapper(),
    SpSetting.DASHBOARD.fileName
)
