/*
 * A function object that ignores its item and always returns null.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

object NullItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
