/*
 * Sets how reference books are loaded from the server: not at all, after a confirmation dialog, or
 * automatically. Each value has a stored id and a localized label.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

// Типы автозагрузки справочников с сервера
enum class AutoloadBooksType(val id: Int){
    NOT_USE(0), // Не используется
    DIALOG(1), // диалоговое окно подтверждения
    AUTOMATIC(2); // автоматически

    /**
     * The when covers every entry, so adding a new value without a string resource will not
     * compile.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val resId = when (this) {
            NOT_USE -> R.string.enum_autoload_books_not_use
            DIALOG -> R.string.enum_autoload_books_dialog
            AUTOMATIC -> R.string.enum_autoload_books_automatic
        }
        return resourcesProvider.getString(resId)
    }
    companion object {
        /**
         * Unknown ids give null and not a default, so getById(3) is null.
         */
        fun getById(id: Int) = AutoloadBooksType.values().firstOrNull { it.id == id }
    }
}
