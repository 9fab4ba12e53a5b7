/*
 * Marks where a license came from, each source with a numeric id.
 */
package com.galnodex.datamobilex.core.licensing

/**
 * Источник лицензии
 */
enum class LicenseSource(val id: Int) {
    File(0), Virtual(1),
}
