/*
 * Gives a key function that ignores its item and always returns null.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

class DocFilterItemsDefaultKey {
    operator fun invoke(item: Any?): Any? = null
}
