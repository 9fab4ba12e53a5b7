/*
 * Builds a CrptResult from a CodeData check for the INN given at construction. Boolean flags are
 * reduced to a MarkStatus, ownership decides whether the requested INN or "0" is reported, and the
 * first group id picks the category.
 */
package com.galnodex.datamobilex.core.remote.mapper.true_

import com.galnodex.datamobilex.common.enums.CrptCategory
import com.galnodex.datamobilex.common.enums.MarkStatus
import com.galnodex.datamobilex.common.extensions.toDateOrNull
import com.galnodex.datamobilex.core.remote.data.response.trueApi.CodeData
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class TrueCheckCodesResponseToCrptResultMapper(
    private val requestedInn: String
) : Mapper<CodeData, CrptResult> {

    override fun map(from: CodeData): CrptResult {

        // The first matching branch wins, so realizable true gives INTRODUCED even when sold is
        // true. APPLIED needs realizable to be explicitly false, not null. Any other combination,
        // including all-null flags, gives a null status.
        val status = when {
            from.realizable == true -> MarkStatus.INTRODUCED
            from.sold == true -> MarkStatus.RETIRED
            from.utilised == true && from.realizable == false -> MarkStatus.APPLIED
            from.utilised == false && from.verified == true -> MarkStatus.EMITTED
            else -> null
        }

        // A null isOwner counts as owned, so only an explicit false reports "0" instead of the
        // requested INN.
        val inn = if (from.isOwner in listOf(null, true)) requestedInn else "0"

        // The value is false when the group ids contain 8 or 13, and true otherwise, including
        // when groupIds is null. It is passed as the tenth positional argument, while the named
        // isEaes argument is always false.
        val isEaes =
            !(from.groupIds?.contains(8) == true || from.groupIds?.contains(13) == true)

        // Only the first group id is used. For example, [13, 1] gives WATER, and an empty or null
        // list gives a null category.
        val category = from.groupIds?.firstOrNull()?.let { getCategory(it) }

        val productionTs =
            from.productionDate?.toDateOrNull("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")?.let {
                it.time / 1000
            }

        val expirationTs =
            from.expireDate?.toDateOrNull("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")?.let {
                it.time / 1000
            }

        return CrptResult(
            true,
            true,
            productName = null,
            category = category,
            productionTs,
            expirationTs,
            producerName = null,
            ownerName = null,
            inn,
            isEaes,
            status = status,
            statusEx = null,
            isEaes = false
        )
    }

    /**
     * Ids 3, 12 and 16 all map to TOBACCO; any unlisted id maps to UNKNOWN.
     */
    private fun getCategory(markGroup: Int) = when (markGroup) {
        1 -> CrptCategory.LP
        2 -> CrptCategory.SHOES
        3 -> CrptCategory.TOBACCO
        5 -> CrptCategory.TIRES
        8 -> CrptCategory.MILK
        10 -> CrptCategory.WHEELCHAIRS
        12 -> CrptCategory.TOBACCO
        13 -> CrptCategory.WATER
        14 -> CrptCategory.FUR
        15 -> CrptCategory.BEER
        16 -> CrptCategory.TOBACCO
        else -> CrptCategory.UNKNOWN
    }
}
