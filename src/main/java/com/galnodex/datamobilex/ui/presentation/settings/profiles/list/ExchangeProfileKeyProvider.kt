/*
 * Turns a per-profile key function into a lookup by index over the captured items; an index
 * outside items throws on list access.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

/**
 * Key provider for exchange profiles list.
 */
private class ExchangeProfileKeyProvider(
    private val key: (ExchangeProfile) -> Any,
    private val items: List<ExchangeProfile>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
