/*
 * Looks up strings and string arrays by resource id; either lookup may return null.
 */
package com.galnodex.datamobilex.core.manager

import androidx.annotation.StringRes

/**
 * Поставщик строк
 */
interface StringsSource {
    fun getString(@StringRes id: Int): String?
    fun getStringArray(id: Int): Array<String>?
}
