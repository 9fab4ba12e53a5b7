/*
 * Converts a barcode-check response into a CrptResult. The raw category string is first turned
 * into a CrptCategory. Each private getter then reads a field from that category's nested data
 * block, and falls back to the response's top-level field when the block or its field is null.
 * Only MILK supplies production and expiry dates, which are parsed from strings and divided by
 * 1000. The status string goes to one of two status mappers, depending on whether the category is
 * DRUGS.
 */
package com.galnodex.datamobilex.core.remote.mapper.crpt

import com.galnodex.datamobilex.common.enums.CommonStatus
import com.galnodex.datamobilex.common.enums.CrptCategory
import com.galnodex.datamobilex.core.remote.data.response.crpt.CrptCheckBarcodeResponse
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

/**
 * The class has no fields, and each map call creates its own helper mappers, so one instance can
 * be reused for any number of responses.
 */
class CrptCheckBarcodeResponseToCrptResultMapper :
    Mapper<CrptCheckBarcodeResponse, CrptResult> {
    override fun map(from: CrptCheckBarcodeResponse): CrptResult {
        // The category decides which nested block every getter below reads; a null or unrecognised
        // category string gives UNKNOWN, so only top-level fields are used.
        val category = StringToCrptCategoryMapper().map(from.category)
        val codeFounded = from.codeFounded
        val checkResult = from.checkResult
        val productName = getProductName(from, category)
        // Integer division truncates, so a dateProd of "1700000000999" becomes 1700000000999 and
        // then 1700000000; the value is null for any category other than MILK, or when the string
        // is not a plain number.
        val dateProduced = getDateProduced(from, category)?.div(1000)
        val dateExpire = getDateExpire(from, category)?.div(1000)
        val producerName = getProducerName(from, category)
        val ownerName = getOwnerName(from, category)
        val inn = getInn(from, category)
        val statusString = getStatusString(from, category)
        // A missing status leaves status null instead of passing null to a status mapper; DRUGS
        // statuses are parsed by the drug mapper, and every other category, UNKNOWN included, by
        // the mark-status mapper.
        val status: CommonStatus? = if (statusString != null) {
            if (category == CrptCategory.DRUGS) StringToDrugStatusMapper().map(statusString)
            else StringToMarkStatusMapper().map(statusString)
        } else {
            null
        }
        val statusExtendedString = getStatusExtendedString(from, category)
        // Arguments are positional, so their order must match CrptResult's constructor; the two
        // boolean literals are the same for every response.
        return CrptResult(
            codeFounded,
            checkResult,
            productName,
            category,
            dateProduced,
            dateExpire,
            producerName,
            ownerName,
            inn,
            true,
            status,
            statusExtendedString,
            false
        )
    }

    /**
     * Each getter's when lists every CrptCategory with no else, so adding a constant to the enum
     * fails compilation until every getter handles it; a non-null nested value always wins, e.g.
     * beerData.status "A" with top-level status "B" gives "A", and FUR fields are wrapped and read
     * through value.
     */
    private fun getStatusString(
        from: CrptCheckBarcodeResponse,
        category: CrptCategory
    ): String? = when (category) {
        CrptCategory.FUR -> {
            from.furData?.status?.value ?: from.status
        }

        CrptCategory.BEER -> {
            from.beerData?.status ?: from.status
        }

        CrptCategory.LP -> {
            from.lpData?.status ?: from.status
        }

        CrptCategory.PHOTO -> {
            from.electronicsData?.status ?: from.status
        }

        CrptCategory.DRUGS -> {
            from.drugsData?.status ?: from.status
        }

        CrptCategory.MILK -> {
            from.milkData?.status ?: from.status
        }

        CrptCategory.SHOES -> {
            from.shoesData?.status ?: from.status
        }

        CrptCategory.TIRES -> {
            from.tiresData?.status ?: from.status
        }

        CrptCategory.WATER -> {
            from.waterData?.status ?: from.status
        }

        // These categories have no nested block here, so only the top-level status is read.
        CrptCategory.TOBACCO -> from.status
        CrptCategory.WHEELCHAIRS -> from.status
        CrptCategory.UNKNOWN -> from.status
    }

    /**
     * Uses the same precedence as getStatusString, nested statusExtended first and then the
     * top-level one; the result is stored in CrptResult without parsing.
     */
    private fun getStatusExtendedString(
        from: CrptCheckBarcodeResponse,
        category: CrptCategory
    ): String? = when (category) {
        CrptCategory.FUR -> {
            from.furData?.statusExtended?.value ?: from.statusExtended
        }

        CrptCategory.BEER -> {
            from.beerData?.statusExtended ?: from.statusExtended
        }

        CrptCategory.LP -> {
            from.lpData?.statusExtended ?: from.statusExtended
        }

        CrptCategory.PHOTO -> {
            from.electronicsData?.statusExtended ?: from.statusExtended
        }

        CrptCategory.DRUGS -> {
            from.drugsData?.statusExtended ?: from.statusExtended
        }

        CrptCategory.MILK -> {
            from.milkData?.statusExtended ?: from.statusExtended
        }

        CrptCategory.SHOES -> {
            from.shoesData?.statusExtended ?: from.statusExtended
        }

        CrptCategory.TIRES -> {
            from.tiresData?.statusExtended ?: from.statusExtended
        }

        CrptCategory.WATER -> {
            from.waterData?.statusExtended ?: from.statusExtended
        }

        CrptCategory.TOBACCO -> from.statusExtended
        CrptCategory.WHEELCHAIRS -> from.statusExtended
        CrptCategory.UNKNOWN -> from.statusExtended
    }

    /**
     * The nested owner name comes first and the top-level ownerName is the fallback; for FUR, a
     * present furData whose ownerName is null also falls back.
     */
    private fun getOwnerName(
        from: CrptCheckBarcodeResponse,
        category: CrptCategory
    ): String? = when (category) {
        CrptCategory.FUR -> {
            from.furData?.ownerName?.value ?: from.ownerName
        }

        CrptCategory.BEER -> {
            from.beerData?.ownerName ?: from.ownerName
        }

        CrptCategory.LP -> {
            from.lpData?.ownerName ?: from.ownerName
        }

        CrptCategory.PHOTO -> {
            from.electronicsData?.ownerName ?: from.ownerName
        }

        CrptCategory.DRUGS -> {
            from.drugsData?.ownerName ?: from.ownerName
        }

        CrptCategory.MILK -> {
            from.milkData?.ownerName ?: from.ownerName
        }

        CrptCategory.SHOES -> {
            from.shoesData?.ownerName ?: from.ownerName
        }

        CrptCategory.TIRES -> {
            from.tiresData?.ownerName ?: from.ownerName
        }

        CrptCategory.WATER -> {
            from.waterData?.ownerName ?: from.ownerName
        }

        CrptCategory.TOBACCO -> from.ownerName
        CrptCategory.WHEELCHAIRS -> from.ownerName
        CrptCategory.UNKNOWN -> from.ownerName
    }

    /**
     * Only MILK carries a production date; toLongOrNull turns an empty or non-numeric string into
     * null instead of throwing, and map then skips the division.
     */
    private fun getDateProduced(
        from: CrptCheckBarcodeResponse,
        category: CrptCategory
    ): Long? = when (category) {
        CrptCategory.MILK -> {
            from.milkData?.dateProd?.toLongOrNull()
        }

        else -> null
    }

    /**
     * Mirrors getDateProduced for the expiry date, which is read from milkData.dateExp.
     */
    private fun getDateExpire(
        from: CrptCheckBarcodeResponse,
        category: CrptCategory
    ): Long? = when (category) {
        CrptCategory.MILK -> {
            from.milkData?.dateExp?.toLongOrNull()
        }

        else -> null
    }

    /**
     * Applies the same nested-then-top-level fallback chain as the other getters, here to inn.
     */
    private fun getInn(
        from: CrptCheckBarcodeResponse,
        category: CrptCategory
    ): String? = when (category) {
        CrptCategory.FUR -> {
            from.furData?.inn?.value ?: from.inn
        }

        CrptCategory.BEER -> {
            from.beerData?.inn ?: from.inn
        }

        CrptCategory.LP -> {
            from.lpData?.inn ?: from.inn
        }

        CrptCategory.PHOTO -> {
            from.electronicsData?.inn ?: from.inn
        }

        CrptCategory.DRUGS -> {
            from.drugsData?.inn ?: from.inn
        }

        CrptCategory.MILK -> {
            from.milkData?.inn ?: from.inn
        }

        CrptCategory.SHOES -> {
            from.shoesData?.inn ?: from.inn
        }

        CrptCategory.TIRES -> {
            from.tiresData?.inn ?: from.inn
        }

        CrptCategory.WATER -> {
            from.waterData?.inn ?: from.inn
        }

        CrptCategory.TOBACCO -> from.inn
        CrptCategory.WHEELCHAIRS -> from.inn
        CrptCategory.UNKNOWN -> from.inn
    }

    private fun getProductName(
        from: CrptCheckBarcodeResponse,
        category: CrptCategory
    ): String? = when (category) {
        // Unlike the other getters, FUR and BEER ignore their nested blocks here and always use
        // the top-level productName.
        CrptCategory.FUR -> {
            from.productName
        }

        CrptCategory.BEER -> {
            from.productName
        }

        CrptCategory.LP -> {
            from.lpData?.productName ?: from.productName
        }

        CrptCategory.PHOTO -> {
            from.electronicsData?.productName ?: from.productName
        }

        CrptCategory.DRUGS -> {
            from.drugsData?.productName ?: from.productName
        }

        CrptCategory.MILK -> {
            from.milkData?.productName ?: from.productName
        }

        CrptCategory.SHOES -> {
            from.shoesData?.productName ?: from.productName
        }

        CrptCategory.TIRES -> {
            from.tiresData?.productName ?: from.productName
        }

        CrptCategory.WATER -> {
            from.waterData?.productName ?: from.productName
        }

        CrptCategory.TOBACCO -> from.productName
        CrptCategory.WHEELCHAIRS -> from.productName
        CrptCategory.UNKNOWN -> from.productName
    }

    /**
     * The producer name follows the same nested-then-top-level order; TOBACCO, WHEELCHAIRS and
     * UNKNOWN read only the top-level field.
     */
    private fun getProducerName(
        from: CrptCheckBarcodeResponse,
        category: CrptCategory
    ): String? = when (category) {
        CrptCategory.FUR -> {
            from.furData?.producerName?.value ?: from.producerName
        }

        CrptCategory.BEER -> {
            from.beerData?.producerName ?: from.producerName
        }

        CrptCategory.LP -> {
            from.lpData?.producerName ?: from.producerName
        }

        CrptCategory.PHOTO -> {
            from.electronicsData?.producerName ?: from.producerName
        }

        CrptCategory.DRUGS -> {
            from.drugsData?.producerName ?: from.producerName
        }

        CrptCategory.MILK -> {
            from.milkData?.producerName ?: from.producerName
        }

        CrptCategory.SHOES -> {
            from.shoesData?.producerName ?: from.producerName
        }

        CrptCategory.TIRES -> {
            from.tiresData?.producerName ?: from.producerName
        }

        CrptCategory.WATER -> {
            from.waterData?.producerName ?: from.producerName
        }

        CrptCategory.TOBACCO -> from.producerName
        CrptCategory.WHEELCHAIRS -> from.producerName
        CrptCategory.UNKNOWN -> from.producerName
    }
}
