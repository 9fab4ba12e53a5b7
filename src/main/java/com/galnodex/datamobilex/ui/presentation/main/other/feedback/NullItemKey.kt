/*
 * Supplies a key function that returns null for any item.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
