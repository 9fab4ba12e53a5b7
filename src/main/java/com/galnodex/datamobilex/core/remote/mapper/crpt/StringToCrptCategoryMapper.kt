/*
 * Maps a category string to CrptCategory without regard to case, so "MILK" and "milk" both give
 * MILK.
 */
package com.galnodex.datamobilex.core.remote.mapper.crpt

import com.galnodex.datamobilex.common.enums.CrptCategory
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class StringToCrptCategoryMapper : Mapper<String?, CrptCategory> {
    override fun map(from: String?): CrptCategory {
        // A null input makes the subject null, which matches no label and falls to UNKNOWN, as
        // does any unlisted string; "electronics" maps to PHOTO.
        return when (from?.lowercase()) {
            "milk" -> CrptCategory.MILK
            "tobacco" -> CrptCategory.TOBACCO
            "beer" -> CrptCategory.BEER
            "drugs" -> CrptCategory.DRUGS
            "fur" -> CrptCategory.FUR
            "shoes" -> CrptCategory.SHOES
            "tires" -> CrptCategory.TIRES
            "electronics" -> CrptCategory.PHOTO
            "lp" -> CrptCategory.LP
            "wheelchairs" -> CrptCategory.WHEELCHAIRS
            "water" -> CrptCategory.WATER
            else -> CrptCategory.UNKNOWN
        }
    }
}
