/*
 * Chooses when article photos are loaded: never, together with the articles, or when an item is
 * opened. Each choice is keyed by a stored integer id, and stringValue gives its localized label.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Enum class TypeLoadPhoto.
 *
 * Enum class TypeLoadPhoto determines the type load of the arts photos.
 */
enum class TypeLoadPhoto(val id: Int) {
    NOT_LOAD(0),
    WITH_ARTS(1),
    ON_OPEN(2);

    fun stringValue(resourcesProvider: ResourcesProvider) = when (this) {
        NOT_LOAD -> resourcesProvider.getString(R.string.enum_load_art_photos_type_no_load)
        WITH_ARTS -> resourcesProvider.getString(R.string.enum_load_art_photos_type_with_arts)
        ON_OPEN -> resourcesProvider.getString(R.string.enum_load_art_photos_type_on_open)
    }

    companion object {
        /**
         * Returns null for an unknown id, for example getById(5). The caller decides the fallback.
         */
        fun getById(id: Int) = TypeLoadPhoto.entries.find { it.id == id }
    }
}
