/*
 * Lists the soft scanner button modes, each with a stable integer id. stringValue maps each mode
 * to a localized label through ResourcesProvider, and fromId turns a stored id back into a mode.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Режим работы программной кнопки
 */
enum class SoftScannerButtonMode(val id: Int) {
	/** Без кнопки */
	NONE(0),

	/** Камера */
	CAMERA(1),

	/** Внутренний сканер устройства */
	INTERNAL_SCANNER(2),
	;

	fun stringValue(resourcesProvider: ResourcesProvider): String {
		return resourcesProvider.getString(
			when (this) {
				NONE -> R.string.enum_soft_scanner_none
				CAMERA -> R.string.enum_soft_scanner_photoscanner
				INTERNAL_SCANNER -> R.string.enum_soft_scanner_internal_scaner
			}
		)
	}

	companion object {
		/**
		 * Returns null for an id that no constant carries, for example fromId(3).
		 */
		fun fromId(id: Int): SoftScannerButtonMode? = values().find { it.id == id }
	}
}
