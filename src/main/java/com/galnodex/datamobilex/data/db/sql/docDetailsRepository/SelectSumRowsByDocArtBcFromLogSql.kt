/*
 * Builds a query giving the net count of log entries for one document and article: rows with
 * positive quantity minus rows with negative quantity, read as factPlaceQty. The barcode, cell,
 * tare and serial-number filters are each switched on by their own flag.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectSumRowsByDocArtBcFromLogSql(
    private val operationType: OperationType,
    private val docOutId: String,
    private val artId: String,
    private val barcode: String?,
    private val checkBarcode: Boolean,
    private val checkCell: Boolean,
    private val cell: String?,
    private val checkTare: Boolean,
    private val tare: String?,
    private val checkSn: Boolean,
    private val sn: String?,
): Query {
    /**
     * Example: quantities 5, 2, -3 and 0 give 2 minus 1, so 1, and zero quantities count on
     * neither side. Only the serial-number filter wraps both sides in IFNULL, so a null sn matches
     * a NULL or empty column. The other filters use a plain =, under which a NULL column never
     * matches. With no matching rows, both SUMs are NULL and so is the result.
     */
    override val query: String get() {
        return with(StringExtensions) {
            val builder = StringBuilder()
            """
            |SELECT
            |   (SUM(CASE WHEN ${DbDocLogConst.QTY} > 0 THEN 1 ELSE 0 END)) - (SUM(CASE WHEN ${DbDocLogConst.QTY} < 0 THEN 1 ELSE 0 END)) AS factPlaceQty
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
            |   AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}""".appendTo(builder)
            "|   AND ${DbDocLogConst.BARCODE} = ${barcode.toSql()}".appendToIf(builder, checkBarcode)
            "|   AND ${DbDocLogConst.CELL} = ${cell.toSql()}".appendToIf(builder, checkCell)
            "|   AND ${DbDocLogConst.TARE} = ${tare.toSql()}".appendToIf(builder, checkTare)
            "|   AND IFNULL(${DbDocLogConst.SN}, '') = IFNULL(${sn.toSql()}, '')".appendToIf(builder, checkSn)
            builder.toString()
        }
    }
}
