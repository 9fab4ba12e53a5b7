/*
 * Turns a profile into its display label by returning profileName; the index argument is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

object ExchangeProfileNameMapper : (Int, ExchangeProfile) -> String {
    override fun invoke(index: Int, item: ExchangeProfile): String = item.profileName
}
