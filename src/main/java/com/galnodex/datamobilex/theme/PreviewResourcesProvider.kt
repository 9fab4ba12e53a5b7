/*
 * Implements ResourcesProvider by reading strings and string arrays from the supplied Context.
 */
package com.galnodex.datamobilex.theme

import android.content.Context

import com.galnodex.datamobilex.core.manager.ResourcesProvider

class PreviewResourcesProvider(
    private val context: Context
) : ResourcesProvider {

    override fun getString(id: Int): String {
        return context.getString(id)
    }

    /**
     * Spreads formatArgs into Context.getString, which substitutes them into the format string; an
     * unknown id throws NotFoundException.
     */
    override fun getString(id: Int, vararg formatArgs: String): String {
        return context.getString(id, *formatArgs)
    }

    override fun getStringArray(id: Int): Array<String> {
        return context.resources.getStringArray(id)
    }

}
