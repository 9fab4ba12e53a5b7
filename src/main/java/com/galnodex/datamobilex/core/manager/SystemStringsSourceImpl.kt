package com.galnodex.datamobilex.core.manager

import android.content.Context
import androidx.annotation.StringRes

/**
 * An unknown id throws Resources.NotFoundException, and the text follows the Context's locale.
 */
class SystemStringsSourceImpl(
    private val context: Context,
) : StringsSource {

    /** Возвращает строку по идентификатору */
    override fun getString(@StringRes id: Int): String = context.getString(id)

    /** Возвращает массив строк по идентификатору */
    override fun getStringArray(id: Int): Array<String> =
        context.resources.getStringArray(id)
}
