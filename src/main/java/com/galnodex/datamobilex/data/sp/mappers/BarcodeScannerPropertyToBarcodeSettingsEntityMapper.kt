/*
 * Copies a BarcodeScannerProperty into a BarcodeScannerSettingEntity field for field (key, value
 * and type) with no conversion or validation. BarcodeSettingsEntityToBarcodeScannerPropertyMapper
 * performs the reverse copy, so the two mappers must change together.
 */
package com.galnodex.datamobilex.data.sp.mappers

import com.galnodex.datamobilex.common.terminals.BarcodeScannerProperty
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.BarcodeScannerSettingEntity

/**
 * Class BarcodeScannerPropertyToBarcodeSettingsEntityMapper mapper from [BarcodeScannerProperty] to [BarcodeScannerSettingEntity]
 */
class BarcodeScannerPropertyToBarcodeSettingsEntityMapper
    : Mapper<BarcodeScannerProperty, BarcodeScannerSettingEntity> {

    override fun map(from: BarcodeScannerProperty): BarcodeScannerSettingEntity {
        return BarcodeScannerSettingEntity(
            key = from.key,
            value = from.value,
            type = from.type,
        )
    }
}
