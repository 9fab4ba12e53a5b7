/*
 * A key function that returns null for every item it receives.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
