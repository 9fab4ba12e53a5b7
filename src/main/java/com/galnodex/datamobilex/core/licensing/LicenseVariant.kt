/*
 * License delivery variants with lookup by numeric id; ids that match no entry give null.
 */
package com.galnodex.datamobilex.core.licensing

/**
 * Вариант лицензии
 */
enum class LicenseVariant(val id: Int) {
    LifetimeFile(0), Cloud(1),;

    companion object {

        fun fromId(id: Int): LicenseVariant? {
            return LicenseVariant.entries.find { it.id == id }
        }

    }
}
