/*
 * Reads the place quantity from the task lines of one document, article and operation type,
 * optionally narrowed to one barcode.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectPlaceQtyFromTaskByDocIdArtIdBarcodeSql(
    private val docOutId: String,
    private val artId: String,
    private val barcode: String,
    private val typeTask: OperationType,
    private val checkBarcode: Boolean,
) : Query {
    /**
     * The base query is appended first, and the barcode condition is added only when checkBarcode
     * is true. With checkBarcode false, every barcode of the article matches. A null task article
     * id is compared as an empty string. No LIMIT is set, so several matching lines give several
     * rows.
     */
    override val query: String get() = buildString {
        """
            |SELECT
            |   ${DbDocTaskConst.PLACE_QTY} AS placeQty
            |FROM
            |   ${DbDocTaskConst.TABLE}
            |WHERE
            |   ${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
            |   AND IFNULL(${DbDocTaskConst.ART_ID}, '') = ${artId.toSqlNotNull()}
            |   AND ${DbDocTaskConst.OPERATION_TYPE} = ${typeTask.value}""".appendTo(this)
        " |   AND ${DbDocTaskConst.BARCODE} = ${barcode.toSqlNotNull()}".appendToIf(this, checkBarcode)
    }
}
