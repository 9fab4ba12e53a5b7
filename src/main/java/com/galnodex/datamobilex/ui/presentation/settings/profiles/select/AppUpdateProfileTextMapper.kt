/*
 * Supplies the text for each app update list row, which is the profile's profileName whatever the
 * index.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

object AppUpdateProfileTextMapper : (Int, ExchangeProfile) -> String {
    override fun invoke(index: Int, item: ExchangeProfile): String {
        return item.profileName
    }
}
