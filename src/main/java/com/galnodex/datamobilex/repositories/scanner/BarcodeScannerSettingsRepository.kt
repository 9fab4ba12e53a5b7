/*
 * Keeps barcode scanner settings in their own private shared-preferences file, one string entry
 * per setting, converted to and from entities by BarcodeScannerSettingsEntityMapper. save replaces
 * the file's whole contents and get reads every stored entry back.
 */
package com.galnodex.datamobilex.repositories.scanner

import android.content.Context
import android.content.SharedPreferences
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.BarcodeScannerSettingsEntityMapper
import com.galnodex.datamobilex.domain.entities.settings.BarcodeScannerSettingEntity

class BarcodeScannerSettingsRepository(context: Context) {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        SpSetting.BARCODE_SCANNER.fileName,
        Context.MODE_PRIVATE
    )
    private val mapper = BarcodeScannerSettingsEntityMapper()

    fun save(scanner: ScannerProvider.ScannerVendor, settings: List<BarcodeScannerSettingEntity>?) {
        with(sharedPreferences.edit()) {
            // Every existing key is removed first, so only the settings from the latest call
            // remain; a null list leaves the file empty.
            for (k in sharedPreferences.all.keys) {
                remove(k)
            }

            settings?.forEach {
                // Keys combine the scanner id and the setting key with an underscore; get never
                // parses this prefix and reads every entry regardless.
                putString("${scanner.id}_${it.key}", mapper.toString(it))
            }
            apply()
        }
    }

    fun get(): List<BarcodeScannerSettingEntity>? {
        val settingsString = sharedPreferences.all.mapNotNull {
            sharedPreferences.getString(it.key, null)
        }

        val scannerSettings = settingsString.map { mapper.fromString(it) }
        // An empty file gives null rather than an empty list, the same result a null save
        // produces.
        return if (scannerSettings.isEmpty()) null else scannerSettings
    }
}
