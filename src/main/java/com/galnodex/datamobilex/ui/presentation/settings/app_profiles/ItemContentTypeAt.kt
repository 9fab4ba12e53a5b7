/*
 * Turns a per-profile content-type function into an index-based one by first looking up items at
 * that index.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.domain.entities.settings.AppProfile

internal class ItemContentTypeAt(
    private val contentType: (AppProfile) -> Any?,
    private val items: List<AppProfile>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
