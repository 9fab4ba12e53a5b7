/*
 * Maps every item, whatever its value, to null.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

object DefaultItemKey : (Any?) -> Void?{
    override fun invoke(item: Any?): Nothing? = null
}
