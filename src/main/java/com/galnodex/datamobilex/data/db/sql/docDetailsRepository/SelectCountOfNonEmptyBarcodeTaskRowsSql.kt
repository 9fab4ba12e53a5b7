/*
 * Builds an SQLite query that counts task-table rows of the SELECT operation type for one article
 * across a list of documents. It keeps only rows that carry a barcode and are not group rows.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * # Класс SelectCountOfNonEmptyBarcodeTaskRowsSql
 *
 * @param docOutIds - список документов
 * @param artId - артикул
 */
class SelectCountOfNonEmptyBarcodeTaskRowsSql(
    private val artId: String,
    private val docOutIds: List<String>
) : Query {
    override val query: String
        get() {
            // IFNULL turns a null barcode into an empty string, so null and empty barcodes are
            // both excluded. A null group flag is read as 0, so such rows still count as ordinary
            // rows.
            return """
            |SELECT
            |   COUNT(*) AS count
            |FROM
            |   ${DbDocTaskConst.TABLE}
            |WHERE
            |   ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |   AND ${DbDocTaskConst.DOC_ID} ${docOutIds.toSqlIn()}
            |   AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}
            |   AND IFNULL(${DbDocTaskConst.BARCODE}, '') != ''
            |   AND IFNULL(${DbDocTaskConst.IS_GROUP_ROW}, 0) = 0
        """.trimMargin()
        }
}
