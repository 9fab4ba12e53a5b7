package com.galnodex.datamobilex.common.terminals

/** Available barcode scanner property types. */
enum class BarcodeScannerPropertyType(val id: Int) {
    /**
     * String type.
     */
    STRING(0),

    /**
     * Integer type.
     */
    INT(1),

    /**
     * Boolean type.
     */
    BOOLEAN(2),

    /**
     * Float type.
     */
    FLOAT(3),

    /**
     * String list type.
     */
    STRING_LIST(4),

    /**
     * Category type.
     */
    CATEGORY(5);

    companion object {
        /**
         * Retrieves the BarcodeScannerPropertyType enum value by its id.
         *
         * @param id The id of the BarcodeScannerPropertyType enum value.
         * @return The BarcodeScannerPropertyType enum value corresponding to the provided id, or null if not found.
         */
        fun getById(id: Int): BarcodeScannerPropertyType? {
            // Lookup goes by id, not by ordinal, so reordering entries keeps each id's mapping. An
            // unknown id returns null rather than throwing.
            return entries.firstOrNull { it.id == id }
        }
    }
}
