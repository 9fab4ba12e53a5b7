/*
 * Configures SpAppSettingsDao with an Android Context, ScannerSettingsSpMapper and the DEVICE file
 * name. Despite the scanner class name, the stored entity is DeviceSettingsEntity.
 */
package com.galnodex.datamobilex.data.sp.dao

import android.content.Context
import com.galnodex.datamobilex.data.sp.SpAppSettingsDao
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.ScannerSettingsSpMapper
import com.galnodex.datamobilex.domain.entities.settings.DeviceSettingsEntity

class ScannerSettingsSpDao(context: Context) : SpAppSettingsDao<DeviceSettingsEntity>(
    context, ScannerSettingsSpMapper(),
    SpSetting.DEVICE.fileName
)
