/*
 * Gives the sort direction for document filter fields. getByValue turns a stored integer into a
 * constant, which then yields either a localized label or an SQL ordering keyword.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class SortTypeFields(val value: Int) {
	NO_SORT(0),
	ASC(1),
	DESC(2);

	fun stringValue(resourcesProvider: ResourcesProvider): String {
		return resourcesProvider.getString(
			when (this) {
				NO_SORT -> R.string.enum_doc_filter_sort_by_not_use
				ASC -> R.string.enum_doc_filter_sort_by_asc
				DESC -> R.string.enum_doc_filter_sort_by_desc
			}
		)
	}

	fun toSql(): String {
		return when (this) {
			NO_SORT -> ""
			ASC -> "ASC"
			DESC -> "DESC"
		}
	}

	companion object {
		/**
		 * An unknown value falls back to NO_SORT instead of null, so getByValue(7) returns
		 * NO_SORT.
		 */
		fun getByValue(id: Int) = values().find { it.value == id } ?: NO_SORT
	}
}
