/*
 * Predicate that is true only when the given Int is null.
 */
package com.galnodex.datamobilex.ui.base.view

internal object IsNullInteger : (Int?) -> Boolean {
    override fun invoke(value: Int?): Boolean {
        return value == null
    }
}
