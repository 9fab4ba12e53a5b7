/*
 * Builds an id from a profile name: transliterate any script to Latin, keep only ASCII letters,
 * digits, hyphens and spaces, then join words with underscores in lowercase.
 */
package com.galnodex.datamobilex.core.converter

import android.icu.text.Transliterator

/**
 * Преобразование имени профиля приложения в id
 */
class AppProfileNameToIdConverter : Converter<String, String> {

    override fun convert(from: String): String {
        val transliterated = Transliterator.getInstance("Any-Latin").transliterate(from)
        val cleaned = transliterated.replace("[^A-Za-z0-9- ]".toRegex(), "")
            .trim()
        // For example, " Work Phone! 2 " is cleaned to "Work Phone 2", then becomes
        // "work_phone_2".
        return cleaned
            .replace("\\s+".toRegex(), "_")
            .lowercase()
    }
}
