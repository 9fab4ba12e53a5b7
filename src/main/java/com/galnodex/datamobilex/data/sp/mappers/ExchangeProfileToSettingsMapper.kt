/*
 * Turns an ExchangeProfile into a JSON string with the injected Gson.
 * SettingsToExchangeProfileMapper reads such strings back.
 */
package com.galnodex.datamobilex.data.sp.mappers

import com.google.gson.Gson
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

class ExchangeProfileToSettingsMapper(
    private val gson: Gson
) : Mapper<ExchangeProfile, String> {

    /**
     * Convert [ExchangeProfile] to [String] JSON.
     */
    override fun map(from: ExchangeProfile): String = gson.toJson(from)

}
