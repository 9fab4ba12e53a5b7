/*
 * Parses a stored JSON string into an ExchangeProfile with the injected Gson, then replaces a null
 * destinations field with an empty array.
 */
package com.galnodex.datamobilex.data.sp.mappers

import com.google.gson.Gson
import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

class SettingsToExchangeProfileMapper(
    private val gson: Gson
) : Mapper<String, ExchangeProfile> {

    /**
     * Convert [String] JSON to [ExchangeProfile].
     * Missing destinations are replaced with an empty array.
     */
    override fun map(from: String): ExchangeProfile {
        return gson.fromJson(from, ExchangeProfile::class.java).apply {
            // Gson leaves a field that is missing from the JSON as null. The empty array lets
            // callers loop over destinations without a null check.
            if (destinations == null) destinations = arrayOf<ExchangeProfileDestination>()
        }
    }

}
