/*
 * Builds a query that returns the id and name of the arts owning the given barcode, by joining the
 * arts table to the barcode table on art_id.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

class SelectArtByBarcodeSql(private val barcode: String): Query {
    override val query: String
        get() {
            // The inner join drops arts with no barcode row. There is no LIMIT, so an art with
            // several barcode rows holding this barcode comes back once per row.
            return """
            |SELECT 
            |   ${DbArtConst.TABLE}.id AS id,
            |   ${DbArtConst.TABLE}.name AS name
            |FROM 
            |   ${DbArtConst.TABLE}
            |INNER JOIN ${DbBarcodeConst.TABLE}
            |   ON ${DbArtConst.TABLE}.id = ${DbBarcodeConst.TABLE}.art_id
            |WHERE 
            |  barcode = ${barcode.toSql()}
        """.trimSqlQuery()
        }
}
