/*
 * Converts a TrueCheckCisesEaesResponse into a CrptResult flagged as EAES. The product group is
 * mapped to a category, the status comes from the status id and name only for authentic codes, and
 * the expiry date string becomes epoch seconds. Producer, owner and several positional fields are
 * left null.
 */
package com.galnodex.datamobilex.core.remote.mapper.true_

import com.galnodex.datamobilex.common.enums.CommonStatus
import com.galnodex.datamobilex.common.enums.UnknownStatus
import com.galnodex.datamobilex.common.extensions.toDateOrNull
import com.galnodex.datamobilex.core.remote.data.response.trueApi.EaisStatusResponse
import com.galnodex.datamobilex.core.remote.data.response.trueApi.TrueCheckCisesEaesResponse
import com.galnodex.datamobilex.core.remote.mapper.crpt.StringToCrptCategoryMapper
import com.galnodex.datamobilex.core.remote.mapper.crpt.StringToEaisMarkStatusMapper
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class TrueCheckCisesEaesResponseToCrptResultMapper :
    Mapper<TrueCheckCisesEaesResponse, CrptResult> {

    override fun map(from: TrueCheckCisesEaesResponse): CrptResult {
        val category = StringToCrptCategoryMapper().map(from.productGroup)
        val status: CommonStatus =
            if (!from.authenticity) {
                UnknownStatus(null)
            } else {
                StringToEaisMarkStatusMapper().map(EaisStatusResponse(from.cisStatusId, from.cisStatusName))
            }
        val productName = from.productName
        // The expiry date is parsed as date-only yyyy-MM-dd, and a null date yields a null
        // expireTs. For example, a Date at 1,700,000,000,500 ms becomes 1,700,000,000 s after the
        // integer division by 1000.
        val expireDate = from.expireDate?.toDateOrNull("yyyy-MM-dd")
        val expireTs = expireDate?.let { it.time / 1000 }

        return CrptResult(
            true,
            true,
            productName = productName,
            category = category,
            null,
            expireTs,
            producerName = null,
            ownerName = null,
            null,
            true,
            status = status,
            statusEx = null,
            isEaes = true
        )
    }
}
