/*
 * Turns the server's JSON object of sync flags into an IsNewData, with one Boolean per key, each
 * read with readBooleanOrFalse. Apart from the FTP flag, the keys come in pairs: an is_need_load_*
 * key sets a hasNew* field and an is_need_clear_* key sets a needClear* field for the same kind of
 * data. Keys absent from the object leave the field as getNew created it, and unknown keys are
 * skipped.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse

open class JsonToNewDataEntityMapper : JsonToEntityMapper<IsNewData>() {

    /**
     * There are twenty-nine keys, each matched by exactly one branch in parseElement. A new key
     * needs both a constant here and a branch there; otherwise its value is silently skipped.
     */
    companion object {
        private const val KEY_VALUES_LOAD_ARTS = "is_need_load_arts"
        private const val KEY_VALUES_CLEAR_ARTS = "is_need_clear_arts"
        private const val KEY_VALUES_CLEAR_ART_MARKS = "is_need_clear_art_marks"
        private const val KEY_VALUES_LOAD_DOCS = "is_need_load_docs"
        private const val KEY_VALUES_CLEAR_DOCS = "is_need_clear_docs"
        private const val KEY_VALUES_LOAD_UNITS = "is_need_load_units"
        private const val KEY_VALUES_CLEAR_UNITS = "is_need_clear_units"
        /**
         * The steps keys feed the doc form fields hasNewDocForms and needClearDocForms.
         */
        private const val KEY_VALUES_LOAD_DOC_FORMS = "is_need_load_steps"
        private const val KEY_VALUES_CLEAR_DOC_FORMS = "is_need_clear_steps"
        private const val KEY_VALUES_LOAD_SN_TYPES = "is_need_load_sn_types"
        private const val KEY_VALUES_CLEAR_SN_TYPES = "is_need_clear_sn_types"
        private const val KEY_VALUES_LOAD_CELLS = "is_need_load_cells"
        private const val KEY_VALUES_CLEAR_CELLS = "is_need_clear_cells"
        private const val KEY_VALUES_LOAD_CLIENTS = "is_need_load_clients"
        private const val KEY_VALUES_CLEAR_CLIENTS = "is_need_clear_clients"
        private const val KEY_VALUES_LOAD_USERS = "is_need_load_users"
        private const val KEY_VALUES_CLEAR_USERS = "is_need_clear_users"
        private const val KEY_VALUES_LOAD_TEMPLATES = "is_need_load_templates"
        private const val KEY_VALUES_CLEAR_TEMPLATES = "is_need_clear_templates"
        private const val KEY_VALUES_LOAD_BARCODE_TEMPLATES = "is_need_load_barcode_templates"
        private const val KEY_VALUES_CLEAR_BARCODE_TEMPLATES = "is_need_clear_barcode_templates"
        /**
         * This load key sets needCheckFTP rather than a hasNew field, and it has no clear
         * counterpart.
         */
        private const val KEY_VALUES_CHECK_FTP = "is_need_load_from_ftp"
        private const val KEY_VALUES_LOAD_ART_MARKS = "is_need_load_art_marks"
        private const val KEY_VALUES_LOAD_WAREHOUSES = "is_need_load_warehouses"
        private const val KEY_VALUES_CLEAR_WAREHOUSES = "is_need_clear_warehouses"
        private const val KEY_VALUES_CLEAR_EGAIS_MARKS = "is_need_clear_egais_marks"
        private const val KEY_VALUES_LOAD_EGAIS_MARKS = "is_need_load_egais_marks"
        private const val KEY_VALUES_CLEAR_EGAIS_ARTS = "is_need_clear_egais_arts"
        private const val KEY_VALUES_LOAD_EGAIS_ARTS = "is_need_load_egais_arts"
    }

    /**
     * Returns a new IsNewData on every call, so the object filled for one response is not shared
     * with another.
     */
    override fun getNew(): IsNewData {
        return IsNewData()
    }

    /**
     * The branches do not depend on key order. If a key repeats, its last value wins, because each
     * branch overwrites its field.
     */
    override fun parseElement(from: JsonReader, to: IsNewData, elementName: String) {
        when (elementName) {
            KEY_VALUES_LOAD_ARTS -> to.hasNewArts = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_ARTS -> to.needClearArts = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_ART_MARKS -> to.needClearArtMarks = from.readBooleanOrFalse()
            KEY_VALUES_LOAD_DOCS -> to.hasNewDocs = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_DOCS -> to.needClearDocs = from.readBooleanOrFalse()
            KEY_VALUES_LOAD_UNITS -> to.hasNewUnits = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_UNITS -> to.needClearUnits = from.readBooleanOrFalse()
            KEY_VALUES_LOAD_DOC_FORMS -> to.hasNewDocForms = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_DOC_FORMS -> to.needClearDocForms = from.readBooleanOrFalse()
            // The cell branches come before the SN_TYPES branches here, unlike in the constant
            // list; this order has no effect, since when matches on the key string.
            KEY_VALUES_LOAD_CELLS -> to.hasNewCells = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_CELLS -> to.needClearCells = from.readBooleanOrFalse()
            KEY_VALUES_LOAD_SN_TYPES -> to.hasNewSNTypes = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_SN_TYPES -> to.needClearSNTypes = from.readBooleanOrFalse()
            KEY_VALUES_LOAD_CLIENTS -> to.hasNewClients = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_CLIENTS -> to.needClearClients = from.readBooleanOrFalse()
            KEY_VALUES_LOAD_USERS -> to.hasNewUsers = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_USERS -> to.needClearUsers = from.readBooleanOrFalse()
            KEY_VALUES_LOAD_TEMPLATES -> to.hasNewTemplates = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_TEMPLATES -> to.needClearTemplates = from.readBooleanOrFalse()
            KEY_VALUES_LOAD_BARCODE_TEMPLATES -> to.hasNewBarcodeTemplates = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_BARCODE_TEMPLATES -> to.needClearBarcodeTemplates = from.readBooleanOrFalse()
            KEY_VALUES_CHECK_FTP -> to.needCheckFTP = from.readBooleanOrFalse()
            // The art mark flags are split: the clear branch sits next to the art pair above,
            // while the load branch comes after the FTP flag.
            KEY_VALUES_LOAD_ART_MARKS -> to.hasNewArtMarks = from.readBooleanOrFalse()
            KEY_VALUES_LOAD_WAREHOUSES -> to.hasNewWarehouses = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_WAREHOUSES -> to.needClearWarehouses = from.readBooleanOrFalse()
            // For the EGAIS pairs the branch order is load then clear, the reverse of the
            // constants; again, only the key string matters.
            KEY_VALUES_LOAD_EGAIS_MARKS -> to.hasNewEgaisMarks = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_EGAIS_MARKS -> to.needClearEgaisMarks = from.readBooleanOrFalse()
            KEY_VALUES_LOAD_EGAIS_ARTS -> to.hasNewEgaisArts = from.readBooleanOrFalse()
            KEY_VALUES_CLEAR_EGAIS_ARTS -> to.needClearEgaisArts = from.readBooleanOrFalse()
            else -> from.skipValue()
        }
    }

}
