/*
 * Lists the ways documents can be loaded, each with a numeric id and a localized label for
 * settings.
 */
package com.galnodex.datamobilex.common.enums

import androidx.annotation.Keep
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Enum класс для получения методов загрузки документов
 */
@Keep
enum class LoadDocsMode(val id: Int) {
    AUTO(0), ON_OPEN(1), MANUAL(2);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val resIntegerID = when (this) {
            AUTO -> R.string.enum_settings_doc_load_docs_auto
            ON_OPEN -> R.string.enum_settings_doc_load_docs_on_open
            MANUAL -> R.string.enum_settings_doc_load_docs_manual
        }
        return resourcesProvider.getString(resIntegerID)
    }

    companion object {
        /**
         * Uses first, so an id other than 0, 1 or 2 throws NoSuchElementException instead of
         * returning null.
         */
        fun getById(id: Int): LoadDocsMode {
            return values().first { x -> x.id == id }
        }
    }
}
