/*
 * Enumerates product categories keyed by an integer id, with UNKNOWN at id 0, and maps each to a
 * localized title.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Declaration order differs from id order, so ordinal never equals id: DRUGS has ordinal 0 and id
 * 1, while UNKNOWN is declared last with ordinal 11 and id 0.
 */
enum class CrptCategory(val id: Int) {
    DRUGS(1),
    LP(2),
    TOBACCO(3),
    SHOES(4),
    TIRES(5),
    MILK(6),
    WATER(7),
    PHOTO(8),
    BEER(9),
    FUR(10),
    WHEELCHAIRS(11),
    UNKNOWN(0);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val id = when (this) {
            DRUGS -> R.string.title_crpt_category_drugs
            LP -> R.string.title_crpt_category_lp
            TOBACCO -> R.string.title_crpt_category_tobacco
            SHOES -> R.string.title_crpt_category_shoes
            TIRES -> R.string.title_crpt_category_tires
            MILK -> R.string.title_crpt_category_milk
            WATER -> R.string.title_crpt_category_water
            PHOTO -> R.string.title_crpt_category_photo
            BEER -> R.string.title_crpt_category_beer
            FUR -> R.string.title_crpt_category_fur
            WHEELCHAIRS -> R.string.title_crpt_category_wheelchairs
            UNKNOWN -> R.string.title_crpt_category_unknown
        }
        return resourcesProvider.getString(id)
    }
}
