/*
 * Builds a query returning the out_id of a document whose barcode column either equals the barcode
 * or lists it among ';'-separated entries. LIMIT 1 keeps at most one row, even when several
 * documents match.
 */
package com.galnodex.datamobilex.data.db.sql.docsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * The CTE is evaluated per document row. For barcode 'A;B' it seeds ('', 'A;B;'), then yields
 * ('A', 'B;') and ('B', ''), and stops when str is empty. The seed's empty piece is filtered out.
 */
internal class SelectOutIdByBarcodeSql(private val barcode: String) : Query {

    // The barcode column may hold several ';'-separated barcodes, so it is split with a recursive CTE
    override val query: String
        get() = """
            |SELECT
            |   out_id
            |FROM
            |   ${DbDocConst.TABLE}
            |WHERE
            |   barcode = ${barcode.toSql()}
            |   OR ${barcode.toSql()} IN (
            |       WITH split(barcodeArray, str) AS (
            |           SELECT '', barcode||';'
            |           UNION ALL SELECT
            |           substr(str, 0, instr(str, ';')),
            |           substr(str, instr(str, ';')+1)
            |           FROM split WHERE str != ''
            |       ) SELECT barcodeArray FROM split WHERE barcodeArray != ''
            |   )
            |LIMIT 1
        """.trimSqlQuery()
}
