/*
 * Builds the SQL text that totals the logged quantity of one article in one document for one
 * operation type, returned as a single column named task. The getter rebuilds it on each read and
 * adds a full-barcode filter only when pdfBarcode is not empty.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectSumTaskQtyByArtIdFromLogSql(
    private val artId: String,
    private val docID: String,
    private val pdfBarcode: String,
    private val typeTask: OperationType,
) : Query {

    override val query: String
        get() = with(StringExtensions) {
            // When no log rows match, SUM is NULL and IFNULL turns task into 0. Null article ids
            // are compared as '' so that such rows are not dropped by the NULL comparison.
            buildString {
                """|SELECT
           |    IFNULL(SUM(${DbDocLogConst.QTY}), 0) AS task 
           |FROM
           |    ${DbDocLogConst.TABLE}
           |WHERE
           |    ${DbDocLogConst.OPERATION_TYPE} = ${typeTask.value}
           |    AND IFNULL(${DbDocLogConst.ART_ID}, '') = ${artId.toSqlNotNull()}
           |    AND ${DbDocLogConst.DOC_ID} = ${docID.toSqlNotNull()}""".appendTo(this)
                "|    AND ${DbDocLogConst.BARCODE_FULL} = ${pdfBarcode.toSqlNotNull()}"
                    .appendToIf(this, pdfBarcode.isNotEmpty())
            }
        }

}
