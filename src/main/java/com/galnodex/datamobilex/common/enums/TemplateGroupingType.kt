/*
 * Defines the template grouping modes, keyed by id. stringValue picks a localized settings title
 * for each constant, and getById returns null for any id outside 0 to 3.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class TemplateGroupingType(val id: Int) {
	TEMPLATE(0),
	PROCESS_TYPE(1),
	WAREHOUSE(2),
	CLIENT(3);

	fun stringValue(resourcesProvider: ResourcesProvider): String {
		return resourcesProvider.getString(
			when (this) {
				TEMPLATE -> R.string.title_settings_template_filter_template
				PROCESS_TYPE -> R.string.title_settings_template_filter_process_type
				WAREHOUSE -> R.string.title_settings_template_filter_warehouse
				CLIENT -> R.string.title_settings_template_filter_client
			}
		)
	}

	companion object {
		fun getById(id: Int) = values().find { it.id == id }
	}
}
