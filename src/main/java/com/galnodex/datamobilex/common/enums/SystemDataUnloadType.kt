/*
 * Defines unload targets stored by id. cloudId gives 0, 1 or 2, the same number as id for each
 * constant.
 */
package com.galnodex.datamobilex.common.enums

enum class SystemDataUnloadType(val id: Int) {
	LOCAL(0),
	FTP(1),
	YA_DISK(2),
	;

	val cloudId: Int get() {
		return when(this) {
			LOCAL -> 0
			FTP -> 1
			YA_DISK -> 2
		}
	}

	companion object {
		fun getById(id: Int) = values().find { it.id == id }
	}
}
