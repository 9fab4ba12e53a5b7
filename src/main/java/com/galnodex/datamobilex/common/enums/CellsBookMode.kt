/*
 * Chooses whether the cells book is only viewed or used to pick a cell.
 */
package com.galnodex.datamobilex.common.enums

enum class CellsBookMode{
    USUAL_BOOK_VIEW,
    CHOOSE_CELL
}
