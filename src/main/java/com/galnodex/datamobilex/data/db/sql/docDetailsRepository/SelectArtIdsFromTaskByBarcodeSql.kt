/*
 * Builds the SQL text that finds which articles carrying a scanned barcode appear in the task rows
 * of the given documents for one operation type. The constructor captures the inputs, and the
 * query getter rebuilds the string on every read, so nothing is cached between reads.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectArtIdsFromTaskByBarcodeSql(
    private val operationType: OperationType,
    private val docOutIdList: List<String>,
    private val barcode: String,
) : Query {
    /**
     * The inner join keeps only task rows whose article is linked to the barcode. GROUP BY then
     * folds repeats into one row per article: two task rows for article A in different documents
     * give a single A row.
     */
    override val query: String get() = with(StringExtensions) {
        """
            |SELECT
            |   IFNULL(t.${DbDocTaskConst.ART_ID}, '') AS ${DbDocTaskConst.ART_ID}
            |FROM
            |   ${DbDocTaskConst.TABLE} AS t
            |   
            |INNER JOIN (
            |   SELECT
            |       IFNULL(art_id, '') AS art_id
            |   FROM
            |       ${DbBarcodeConst.TABLE}
            |   WHERE
            |       barcode = ${barcode.toSql()}
            |) AS b
            |ON b.art_id = t.${DbDocTaskConst.ART_ID}
            |
            |WHERE ${DbDocTaskConst.DOC_ID} ${docOutIdList.toSqlIn()}
            |AND ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |    
            |GROUP BY t.${DbDocTaskConst.ART_ID}
        """.trimSqlQuery()
    }
}
