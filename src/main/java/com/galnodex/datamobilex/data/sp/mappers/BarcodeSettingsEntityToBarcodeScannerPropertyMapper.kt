/*
 * Copies a BarcodeScannerSettingEntity back into a BarcodeScannerProperty field for field (key,
 * value and type), which is the inverse of BarcodeScannerPropertyToBarcodeSettingsEntityMapper. No
 * conversion or validation happens, so the two mappers must keep the same fields.
 */
package com.galnodex.datamobilex.data.sp.mappers

import com.galnodex.datamobilex.common.terminals.BarcodeScannerProperty
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.BarcodeScannerSettingEntity

/**
 * Class BarcodeSettingsEntityToBarcodeScannerPropertyMapper mapper from [BarcodeScannerSettingEntity] to [BarcodeScannerProperty]
 */
class BarcodeSettingsEntityToBarcodeScannerPropertyMapper
    : Mapper<BarcodeScannerSettingEntity, BarcodeScannerProperty> {

    override fun map(from: BarcodeScannerSettingEntity): BarcodeScannerProperty {
        return BarcodeScannerProperty(
            key = from.key,
            value = from.value,
            type = from.type,
        )
    }
}
