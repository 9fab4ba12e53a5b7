/*
 * Defines the data exchange types, which are stored by integer id. stringValue picks the localized
 * settings title for each constant, and fromId turns an id back into a constant, returning null
 * for an unknown id such as 5.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import java.io.Serializable

enum class SystemDataExchangeType(val id: Int) : Serializable {
	LOCAL(0),
	FTP(1),
	YA_DISK(2),
	;

	fun stringValue(resourcesProvider: ResourcesProvider): String {
		return resourcesProvider.getString(
			when (this) {
				FTP -> R.string.title_settings_system_data_exchange_type_ftp
				LOCAL -> R.string.title_settings_system_data_exchange_type_local
				YA_DISK -> R.string.title_settings_system_data_exchange_type_ya_disk
			}
		)
	}

	companion object {
		fun fromId(id: Int): SystemDataExchangeType? = values().find { it.id == id }
	}
}
