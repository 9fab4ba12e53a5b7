/*
 * Lists the optional license modules with numeric ids, maps each one to a localized label, and
 * turns arrays of ids into lists of modules.
 */
package com.galnodex.datamobilex.core.licensing

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Модули в лицензии
 */
enum class LicenseModules(val id: Int) {
    EGAIS(0),
    MARKING(2),
    RFID(4);

    fun stringValue(
        resourcesProvider: ResourcesProvider,
    ): String {
        val strCode = when (this) {
            EGAIS -> R.string.state_license_module_egais
            MARKING -> R.string.state_license_module_marking
            RFID -> R.string.state_license_module_rfid
        }
        return resourcesProvider.getString(strCode)
    }

    companion object {
        fun all(): List<LicenseModules> {
            return LicenseModules.entries.toList()
        }

        fun nothing(): List<LicenseModules> {
            return emptyList()
        }

        /**
         * The ids are 0, 2 and 4 rather than ordinals, so lookup searches by id, and an id with no
         * match yields null.
         */
        fun getById(id: Int) = entries.find { it.id == id }

        /**
         * Unknown ids are dropped and duplicates are kept, so [0, 3, 0] gives [EGAIS, EGAIS].
         */
        fun convertIntArrayToLicenseModules(intArray: IntArray): List<LicenseModules> {
            return intArray.map { id ->
                getById(id)
            }.filterNotNull()
        }
    }
}
