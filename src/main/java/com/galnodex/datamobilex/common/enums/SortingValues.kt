/*
 * Gives a two-way sort direction whose integer value maps to an SQL keyword and to a localized
 * title. Unlike SortTypeFields, it has no unsorted state.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class SortingValues(val value: Int) {
	DESC(0),
	ASC(1),
	;

	fun toSql(): String {
		return when (this) {
			DESC -> "DESC"
			ASC -> "ASC"
		}
	}

	fun getName(resourcesProvider: ResourcesProvider): String {
		return when (this) {
			DESC -> resourcesProvider.getString(R.string.title_sorting_desc)
			ASC -> resourcesProvider.getString(R.string.title_sorting_asc)
		}
	}

	companion object {
		/**
		 * Uses first, so an unmatched value such as 2 throws NoSuchElementException instead of
		 * returning null.
		 */
		fun getByValue(value: Int) = values().first { it.value == value }
	}
}
