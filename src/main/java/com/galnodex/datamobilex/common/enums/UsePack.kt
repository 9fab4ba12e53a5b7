/*
 * Maps integer codes 0 to 5 to packing modes, and supplies a localized display string for each one
 * from string resources.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class UsePack(val value: Int) {
    NOT_USE(0),
    BEFORE_ART(1),
    AFTER_ART(2),
    BOX(3),
    PALLET(4),
    SET(5);

    companion object {
        /**
         * Returns null for an unknown code: getById(6) is null, and getById(4) is PALLET.
         */
        fun getById(id: Int): UsePack? = entries.firstOrNull { it.value == id }
    }

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        // The when is exhaustive over the enum, so a new constant needs a branch here or
        // compilation fails.
        return when (this) {
            NOT_USE -> resourcesProvider.getString(R.string.enum_use_pack_not_use)
            BEFORE_ART -> resourcesProvider.getString(R.string.enum_use_pack_before_art)
            AFTER_ART -> resourcesProvider.getString(R.string.enum_use_pack_after_art)
            BOX -> resourcesProvider.getString(R.string.enum_use_pack_box)
            PALLET -> resourcesProvider.getString(R.string.enum_use_pack_pallet)
            SET -> resourcesProvider.getString(R.string.enum_use_pack_set)
        }
    }
}
