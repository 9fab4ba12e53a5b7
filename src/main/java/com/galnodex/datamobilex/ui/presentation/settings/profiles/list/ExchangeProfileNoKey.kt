package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

/**
 * Returns no content type for each exchange profile.
 */
private object ExchangeProfileNoKey : (ExchangeProfile) -> Any? {
    /**
     * Returns null for every profile, so all profiles map to the same value.
     */
    override fun invoke(item: ExchangeProfile): Any? = null
}
