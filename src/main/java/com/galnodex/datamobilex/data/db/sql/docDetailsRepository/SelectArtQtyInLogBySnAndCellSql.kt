/*
 * Builds SQL that totals the logged quantity of one article in one document for one operation
 * type, optionally narrowed by serial number and by cell.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectArtQtyInLogBySnAndCellSql(
    val typeTask: OperationType,
    val docOutId: String,
    val artId: String,
    val sn: String?,
    val cell: String?,
    val needUseSnCut: Boolean,
    val needUseCellCut: Boolean,
) : Query {
    /**
     * IFNULL around SUM turns an empty match into 0 instead of NULL, so logged quantities 2 and 5
     * give 7 and no rows give 0. The SN and cell conditions are passed to appendToIf together with
     * needUseSnCut and needUseCellCut. The nullable sn and cell go through toSqlNotNull.
     */
    override val query: String get() = with(StringExtensions) {
        buildString {
            """|SELECT
            |   IFNULL(SUM(${DbDocLogConst.QTY}), 0) as qty
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
            |   AND ${DbDocLogConst.OPERATION_TYPE} = ${typeTask.value}
            |   AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}""".appendTo(this)
            "|   AND ${DbDocLogConst.SN} = ${sn.toSqlNotNull()}".appendToIf(this, needUseSnCut)
            "|   AND ${DbDocLogConst.CELL} = ${cell.toSqlNotNull()}".appendToIf(this, needUseCellCut)
        }
    }
}
