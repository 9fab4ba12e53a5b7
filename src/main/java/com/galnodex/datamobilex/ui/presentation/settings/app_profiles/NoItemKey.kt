/*
 * Function that ignores its argument and always returns null.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

internal object NoItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
