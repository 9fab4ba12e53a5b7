package com.galnodex.datamobilex.core.manager

/**
 * Поставщик строк
 */
interface StringsProvider {
    /** Возвращает строку по идентификатору */
    fun getString(id: Int, vararg formatArgs: String): String
    /**
     * Returns the resource text as is, with no format substitution.
     */
    fun getString(id: Int): String
    fun getStringArray(id: Int): Array<String>
}
