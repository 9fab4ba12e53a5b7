/*
 * Maps each user language to a numeric id, a lowercase code, a localized display name and a
 * capitalized code. The ids skip 2.
 */
package com.galnodex.datamobilex.common.enums

import androidx.annotation.Keep
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Enum класс для получения списка языков пользователя
 */
@Keep
enum class Language(val id: Int, val code: String) {
    RU(0, "ru"),
    EN(1, "en"),
    AZ(3, "az"),
    UZ(4, "uz"),
    TR(5, "tr");

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val resIntegerID = when (this) {
            RU -> R.string.enum_language_name_ru
            EN -> R.string.enum_language_name_en
            AZ -> R.string.enum_language_name_az
            UZ -> R.string.enum_language_name_uz
            TR -> R.string.enum_language_name_tr
        }
        return resourcesProvider.getString(resIntegerID)
    }

    /**
     * Gives the code with a capital first letter, for example "Ru", unlike the lowercase code
     * property.
     */
    fun stringCodeValue(): String {
        return when (this) {
            RU -> "Ru"
            EN -> "En"
            AZ -> "Az"
            UZ -> "Uz"
            TR -> "Tr"
        }
    }

    companion object {
        fun getById(id: Int): Language? {
            return entries.find { it.id == id }
        }

        /**
         * An unknown or null code falls back to the default, so "de" gives RU unless another
         * default is passed.
         */
        fun fromCode(code: String?, default: Language = RU): Language {
            return entries.find { it.code == code } ?: default
        }
    }
}
