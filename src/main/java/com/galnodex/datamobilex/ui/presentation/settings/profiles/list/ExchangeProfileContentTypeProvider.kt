/*
 * Turns a per-profile content-type function into a lookup by index over the captured items; an
 * index outside items throws on list access.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

/**
 * Content type provider for exchange profiles list.
 */
private class ExchangeProfileContentTypeProvider(
    private val contentType: (ExchangeProfile) -> Any?,
    private val items: List<ExchangeProfile>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
