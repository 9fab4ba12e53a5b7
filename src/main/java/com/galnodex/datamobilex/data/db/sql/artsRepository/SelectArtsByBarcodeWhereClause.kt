/*
 * Produces an exact-match barcode filter. An empty barcode yields an empty string, so the caller's
 * query gets no WHERE clause.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

class SelectArtsByBarcodeWhereClause(private val barcode: String) :
    QueryWhereClause {
    override val whereClause: String get() {
        return if (barcode.isNotEmpty()) "WHERE ${DbBarcodeConst.TABLE}.barcode = ${barcode.toSql()}" else ""
    }
}
