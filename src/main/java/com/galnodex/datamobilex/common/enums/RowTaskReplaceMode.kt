package com.galnodex.datamobilex.common.enums

enum class RowTaskReplaceMode(val value: Int) {

    /**
     * Режим подмен на рядовой ячейке запрещен
     */
    DISABLE(0),

    /**
     * Разрешить подмену артикулов в пределах ячейки и
     * перемещение в другую ячейку
     */
    ARTS_AND_CELLS(1);

    companion object {
        fun getById(id: Int): RowTaskReplaceMode {
            // Throws NoSuchElementException for any id other than 0 or 1; there is no default.
            return RowTaskReplaceMode.values().first { it.value == id }
        }
    }
}
