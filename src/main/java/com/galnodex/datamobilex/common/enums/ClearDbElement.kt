/*
 * Lists the kinds of stored data a user can pick for clearing, and gives each kind a localized
 * label for the selection list.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Unlike the neighbouring enums there is no explicit numeric id; if a choice is stored by ordinal
 * or name, reordering or renaming constants changes its meaning.
 */
enum class ClearDbElement {
    DOCS,
    TEMPLATES,
    STEPS,
    ARTS,
    IMAGES,
    BARCODES,
    KM,
    KM_PRINT,
    SN_TYPES,
    ARTS_EGAIS,
    KM_EGAIS,
    CELLS,
    CLIENTS,
    WAREHOUSES,
    UNITS,
    USERS;

    /**
     * The when is exhaustive and used as a value, so a new constant without a matching string
     * resource will not compile, keeping every constant labelled.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val id = when (this) {
            ARTS -> R.string.action_settings_db_clear_select_arts
            ARTS_EGAIS -> R.string.action_settings_db_clear_select_arts_egais
            DOCS -> R.string.action_settings_db_clear_select_docs
            CELLS -> R.string.action_settings_db_clear_select_cells
            BARCODES -> R.string.action_settings_db_clear_select_barcodes
            SN_TYPES -> R.string.action_settings_db_clear_select_sn_types
            TEMPLATES -> R.string.action_settings_db_clear_select_templates
            KM -> R.string.action_settings_db_clear_select_km
            KM_EGAIS -> R.string.action_settings_db_clear_select_km_egais
            KM_PRINT -> R.string.action_settings_db_clear_select_km_print
            UNITS -> R.string.action_settings_db_clear_select_units
            USERS -> R.string.action_settings_db_clear_select_users
            CLIENTS -> R.string.action_settings_db_clear_select_clients
            WAREHOUSES -> R.string.action_settings_db_clear_select_warehouse
            STEPS -> R.string.action_settings_db_clear_select_steps
            IMAGES -> R.string.action_settings_db_clear_select_images
        }

        return resourcesProvider.getString(id)
    }
}
