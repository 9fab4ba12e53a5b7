/*
 * A key function that returns null for every item it is given.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
