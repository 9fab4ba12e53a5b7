/*
 * Column names for cells (name, description and barcode), aliased as cells_<column>.
 */
package com.galnodex.datamobilex.data.db.consts

object DbCellConst : BaseDbConst() {
    override val TABLE: String = "cells"
    const val NAME: String = "name"
    const val DESCRIPTION: String = "description"
    const val BARCODE: String = "barcode"
}
