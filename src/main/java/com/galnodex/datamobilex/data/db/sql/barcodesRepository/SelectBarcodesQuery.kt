/*
 * Builds a select of every barcode column, filtered by whatever clause the given QueryWhereClause
 * supplies.
 */
package com.galnodex.datamobilex.data.db.sql.barcodesRepository

import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * SelectBarcodesQuery
 */
class SelectBarcodesQuery(
    private val queryWhereClause: QueryWhereClause,
) : Query {
    override val query: String
        get() {

            // Read on each access of query. An empty clause leaves the query unfiltered, so every
            // row is returned.
            val whereClause = queryWhereClause.whereClause

            return """
                |SELECT ${DbBarcodeConst.TABLE}.*
                |FROM ${DbBarcodeConst.TABLE}
                |$whereClause
            |""".trimMargin()

        }
}
