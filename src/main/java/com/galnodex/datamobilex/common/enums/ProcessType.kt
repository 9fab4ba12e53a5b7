/*
 * Lists process types keyed by an integer code and supplies a localized title and a drawable icon
 * for every type except DEFAULT. Lookup by code goes through getByCode, which never fails because
 * unknown codes become DEFAULT. DEFAULT then yields null for both the title and the icon, so
 * callers must handle null in both places.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * code is the integer used for lookup. Codes run from 0 to 13 with no gaps, in the same order as
 * the constants are declared.
 */
enum class ProcessType(val code: Int) {
    DEFAULT(0),
    ACCEPTANCE(1),
    SHIPMENT(2),
    INVENTORY(3),
    SELECTION(4),
    INSERTION(5),
    ORDER(6),
    REFUND(7),
    AGGREGATION(8),
    DISPLACEMENT(9),
    WRITE_OFF(10),
    VERIFICATION(11),
    MARKING(12),
    PRODUCTION(13);

    /**
     * Builds the title by resolving the matching string resource through the provider. Because the
     * when is exhaustive, adding a constant forces a new branch here.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String? {
        return when (this) {
            // DEFAULT has no title, which is why the return type is nullable.
            DEFAULT -> null
            ACCEPTANCE -> resourcesProvider.getString(R.string.title_process_type_acceptance)
            SHIPMENT -> resourcesProvider.getString(R.string.title_process_type_shipment)
            INVENTORY -> resourcesProvider.getString(R.string.title_process_type_inventory)
            SELECTION -> resourcesProvider.getString(R.string.title_process_type_selection)
            INSERTION -> resourcesProvider.getString(R.string.title_process_type_insertion)
            ORDER -> resourcesProvider.getString(R.string.title_process_type_order)
            REFUND -> resourcesProvider.getString(R.string.title_process_type_refund)
            AGGREGATION -> resourcesProvider.getString(R.string.title_process_type_aggregation)
            DISPLACEMENT -> resourcesProvider.getString(R.string.title_process_type_displacement)
            WRITE_OFF -> resourcesProvider.getString(R.string.title_process_type_write_off)
            VERIFICATION -> resourcesProvider.getString(R.string.title_process_type_verification)
            MARKING -> resourcesProvider.getString(R.string.title_process_type_marking)
            PRODUCTION -> resourcesProvider.getString(R.string.title_process_type_production)
        }
    }

    /**
     * Recomputed on each access rather than stored; it returns a drawable resource id, or null for
     * DEFAULT.
     */
    val icon: Int?
        get() = when (this) {
            DEFAULT -> null
            ACCEPTANCE -> R.drawable.icon_template_process_type_acceptance
            SHIPMENT -> R.drawable.icon_template_process_type_shipment
            INVENTORY -> R.drawable.icon_template_process_type_inventory
            SELECTION -> R.drawable.icon_template_process_type_selection
            INSERTION -> R.drawable.icon_template_process_type_insertion
            ORDER -> R.drawable.icon_template_process_type_order
            REFUND -> R.drawable.icon_template_process_type_refund
            AGGREGATION -> R.drawable.icon_template_process_type_aggregation
            DISPLACEMENT -> R.drawable.icon_template_process_type_displacement
            WRITE_OFF -> R.drawable.icon_template_process_type_write_off
            VERIFICATION -> R.drawable.icon_template_process_type_verification
            MARKING -> R.drawable.icon_template_process_type_marking
            PRODUCTION -> R.drawable.icon_template_process_type_production
        }

    companion object {
        /**
         * Searches the entries in order. For example, code 9 gives DISPLACEMENT, while 14 or -1
         * gives DEFAULT.
         */
        fun getByCode(code: Int): ProcessType {
            return entries.find { it.code == code } ?: DEFAULT
        }
    }
}
