/*
 * Converts an EAIS status response into a CommonStatus by its id, and carries the response's name
 * into the chosen EaesStatus.
 */
package com.galnodex.datamobilex.core.remote.mapper.crpt

import com.galnodex.datamobilex.common.enums.CommonStatus
import com.galnodex.datamobilex.common.enums.EaesStatus
import com.galnodex.datamobilex.common.enums.UnknownStatus
import com.galnodex.datamobilex.core.remote.data.response.trueApi.EaisStatusResponse
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class StringToEaisMarkStatusMapper : Mapper<EaisStatusResponse, CommonStatus> {
    /**
     * Ids are compared as exact strings, so "0" or " 1" does not match. An unmatched id yields
     * UnknownStatus(null) and drops the name.
     */
    override fun map(from: EaisStatusResponse): CommonStatus = when (from.id) {
        "1" -> EaesStatus.Introduced(from.name)
        "2" -> EaesStatus.NotIntroduced(from.name)
        "00" -> EaesStatus.Undefined(from.name)
        else -> UnknownStatus(null)
    }
}
