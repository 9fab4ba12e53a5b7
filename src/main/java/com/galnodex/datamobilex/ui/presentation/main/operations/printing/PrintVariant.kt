/*
 * Lists print variants with codes 0 to 2, each with a localized title read through
 * ResourcesProvider. getById maps a code back to its variant and returns null for any other code.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class PrintVariant(val value: Int) {
    DEFAULT(0),
    PROMO_ONLY(1),
    NO_DISCOUNT_ONLY(2), ;

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val resId = when (this) {
            DEFAULT -> R.string.tittle_print_variant_default
            PROMO_ONLY -> R.string.tittle_print_variant_promo_only
            NO_DISCOUNT_ONLY -> R.string.tittle_print_variant_no_discount_only
        }
        return resourcesProvider.getString(resId)
    }

    companion object {
        fun getById(index: Int): PrintVariant? = entries.firstOrNull { it.value == index }
    }
}
