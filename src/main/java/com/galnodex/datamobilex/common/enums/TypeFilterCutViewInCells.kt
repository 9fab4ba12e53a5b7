package com.galnodex.datamobilex.common.enums

/**
 * Enum class TypeFilterCutViewInCells.
 *
 * Enum class TypeFilterCutViewInCells determines the filter for the cut view in cells.
 */
enum class TypeFilterCutViewInCells(val id: Int) {
    CELLS(0),
    ARTS(1);

    companion object {
        /**
         * Unknown ids fall back to CELLS.
         */
        fun getById(id: Int) = TypeFilterCutViewInCells.entries.find { it.id == id } ?: CELLS
    }
}
