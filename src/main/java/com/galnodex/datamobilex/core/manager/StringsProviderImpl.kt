package com.galnodex.datamobilex.core.manager

/**
 * Поставщик строк системы
 */

class StringsProviderImpl(
    /** Поставщик системных строк ресурсов */
    private val systemStringsSource: SystemStringsSourceImpl,
    /** Поставщик строк из файлового ресурса */
    private val fileStringsSource: StringsSource
) : StringsProvider {

    /** Возвращает строку по идентификатору */
    override fun getString(id: Int): String = systemStringsSource.getString(id)

    /** Возвращает строку по идентификатору */
    override fun getString(id: Int, vararg formatArgs: String): String =
        getString(id).format(*formatArgs)

    /** Возвращает массив строк по идентификатору */
    override fun getStringArray(id: Int): Array<String> = systemStringsSource.getStringArray(id)


}
