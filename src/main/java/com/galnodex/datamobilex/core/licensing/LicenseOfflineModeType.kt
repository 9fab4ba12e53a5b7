/*
 * Offline-mode kinds keyed by numeric id, where fromId returns null for any other id.
 */
package com.galnodex.datamobilex.core.licensing

enum class LicenseOfflineModeType(val id: Int) {
    USER(0),
    SYSTEM(1);

    companion object {
        fun fromId(id: Int): LicenseOfflineModeType? = LicenseOfflineModeType.entries.firstOrNull { it.id == id }
    }
}
