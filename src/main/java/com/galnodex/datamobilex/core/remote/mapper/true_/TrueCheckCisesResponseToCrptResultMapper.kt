/*
 * Maps a CisInfo entry to a CrptResult that is not EAES. It carries over the product, producer and
 * owner names, the owner INN and the raw statusEx, and maps the product group to a category.
 */
package com.galnodex.datamobilex.core.remote.mapper.true_

import com.galnodex.datamobilex.common.extensions.toDateOrNull
import com.galnodex.datamobilex.core.remote.data.response.trueApi.CisInfo
import com.galnodex.datamobilex.core.remote.mapper.crpt.StringToCrptCategoryMapper
import com.galnodex.datamobilex.core.remote.mapper.crpt.StringToMarkStatusMapper
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class TrueCheckCisesResponseToCrptResultMapper : Mapper<CisInfo, CrptResult> {
    override fun map(from: CisInfo): CrptResult {
        return CrptResult(
            true,
            true,
            productName = from.productName,
            category = StringToCrptCategoryMapper().map(from.productGroup),
            from.producedDate?.toDateOrNull(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            )?.let { it.time / 1000 },
            from.expirationDate?.toDateOrNull(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            )?.let { it.time / 1000 },
            producerName = from.producerName,
            ownerName = from.ownerName,
            from.ownerInn,
            true,
            status = from.status?.let { StringToMarkStatusMapper().map(it) },
            statusEx = from.statusEx,
            isEaes = false
        )
    }
}
