/*
 * Converts an integer id into one of three permission levels, and turns each level into a
 * localized label through the ResourcesProvider it is given.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class UnloadIncorrectPlaceDoc(val id: Int) {
    ALLOW(0),
    WITH_QUESTION(1),
    NOT_ALLOW(2);

    companion object {
        /**
         * Returns null for an unknown id, so callers must pick their own default.
         */
        fun getById(id: Int): UnloadIncorrectPlaceDoc? =
            UnloadIncorrectPlaceDoc.entries.firstOrNull { it.id == id }
    }

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            ALLOW -> resourcesProvider.getString(R.string.enum_unload_incorrect_place_doc_allow)
            WITH_QUESTION -> resourcesProvider.getString(R.string.enum_unload_incorrect_place_doc_with_question)
            NOT_ALLOW -> resourcesProvider.getString(R.string.enum_unload_incorrect_place_doc_not_allow)
        }
    }
}
