/*
 * Forwards each string and string-array lookup unchanged to StringsProvider.
 */
package com.galnodex.datamobilex.core.manager

class ResourcesProviderImpl(
    private val stringsProvider: StringsProvider
) : ResourcesProvider {

    override fun getString(id: Int): String {
        return stringsProvider.getString(id)
    }

    override fun getString(id: Int, vararg formatArgs: String): String {
        // The spread operator passes the arguments on as separate vararg values rather than as one
        // array.
        return stringsProvider.getString(id, *formatArgs)
    }

    override fun getStringArray(id: Int): Array<String> {
        return stringsProvider.getStringArray(id)
    }
}
