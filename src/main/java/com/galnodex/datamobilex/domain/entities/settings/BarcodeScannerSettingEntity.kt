/*
 * Immutable key-value pair for one scanner property, where the type tags how to read the untyped,
 * nullable value.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.terminals.BarcodeScannerPropertyType

class BarcodeScannerSettingEntity(
    val key: String,
    val value: Any?,
    val type: BarcodeScannerPropertyType
)
