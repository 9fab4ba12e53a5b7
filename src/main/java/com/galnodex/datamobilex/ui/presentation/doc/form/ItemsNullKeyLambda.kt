/*
 * Gives a null key for any item, whatever it is.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

internal object ItemsNullKeyLambda : (Any?) -> Nothing? {

    override fun invoke(o: Any?): Nothing? {
        return null
    }
}
