/*
 * Builds a query reading number, date_timestamp, barcode and id of the document rows with a given
 * out_id.
 */
package com.galnodex.datamobilex.data.db.sql.docsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectFrontolDocDataByOutIdSql(
    private val docOutId: String
) : Query {
    /**
     * number and barcode fall back to '' and id to 0, while date_timestamp may come back NULL.
     */
    override val query: String
        get() = """
            |SELECT
            |   IFNULL(number, '') AS number,
            |   date_timestamp AS date_timestamp,
            |   IFNULL(barcode, '') AS barcode,
            |   IFNULL(id, 0) AS id
            |FROM ${DbDocConst.TABLE}
            |WHERE out_id = ${docOutId.toSql()}
        """.trimMargin()
}
