/*
 * Index-based key lookup: fetches items[index] and applies the key function to it, so an
 * out-of-range index throws.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.domain.entities.settings.AppProfile

internal class ItemKeyAt(
    private val key: (AppProfile) -> Any,
    private val items: List<AppProfile>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
