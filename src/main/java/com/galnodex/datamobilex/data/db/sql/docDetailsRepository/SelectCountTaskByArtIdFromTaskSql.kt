/*
 * Builds a query that counts task-table rows of one operation type in one document, returned in
 * column task, optionally narrowed by article and by full barcode. The text is assembled in a
 * StringBuilder through appendTo and appendToIf, and the document filter always follows the
 * optional article filter.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * # Класс SelectCountTaskByArtIdFromTaskSql
 * Класс формирует запрос на получение количества task
 */
internal class SelectCountTaskByArtIdFromTaskSql(
    private val artId: String,
    private val docID: String,
    private val pdfBarcode: String,
    private val typeTask: OperationType
) : Query {
    override val query: String
        get() {
            val sql = StringBuilder()
            // COUNT over QTY counts only rows with a non-null quantity. The article flag is true
            // only for a non-empty artId. The barcode flag is true only for a non-empty pdfBarcode
            // with a type other than INSERT, so an INSERT with a barcode set still gets false.
            with(StringExtensions) {
                """|SELECT
           |    IFNULL(COUNT(${DbDocTaskConst.QTY}), 0) AS task 
           |FROM
           |    ${DbDocTaskConst.TABLE}
           |WHERE
           |    ${DbDocTaskConst.OPERATION_TYPE} = ${typeTask.value}""".appendTo(sql)
                "|    AND IFNULL(${DbDocTaskConst.ART_ID}, '') = ${artId.toSqlNotNull()}".appendToIf(
                    sql, artId.isNotEmpty()
                )
                "|    AND ${DbDocTaskConst.DOC_ID} = ${docID.toSqlNotNull()}".appendTo(sql)
                //pdfBarcode - BARCODE_FULL
                "|    AND ${DbDocTaskConst.BARCODE_FULL} = ${pdfBarcode.toSqlNotNull()}".appendToIf(
                    sql, pdfBarcode.isNotEmpty() && typeTask != OperationType.INSERT
                )
            }
            return sql.toString()
        }
}
