/*
 * Stores device settings through the injected SettingsDao; restoreDefault saves an entity with the
 * UNIVERSAL scanner vendor, useScannerAsCursor off, sensitivity 30, ignoreDoubleOfBarcode off and
 * isBarcodeTypeAutoConvertEnabled on.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.DeviceSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class DeviceSettingsRepository(private val dao: SettingsDao<DeviceSettingsEntity>) :
    SettingsRepositoryByEntity<DeviceSettingsEntity> {

    override fun save(entity: DeviceSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): DeviceSettingsEntity = dao.read()

    override fun restoreDefault() {
        val emptyEntity = DeviceSettingsEntity().apply {
            barcodeScanner = ScannerProvider.ScannerVendor.UNIVERSAL
            useScannerAsCursor = false
            sensitivity = 30
            ignoreDoubleOfBarcode = false
            // The interval is still set to 1 while ignoreDoubleOfBarcode is false, so turning that
            // flag on later starts from this value.
            ignoreDoubleOfBarcodeInterval = 1
            isBarcodeTypeAutoConvertEnabled = true
        }
        save(emptyEntity)
    }
}
