/*
 * Builds the same delete filter except that the pack condition is left out. For a SELECT with pack
 * "P" and box "B", matching rows must have box "B", but their PACK value is ignored. Every other
 * operation type checks neither box nor pack. The base conditions always come first, and the
 * serial, cell and tare checks are added only when those values are non-empty.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIfNull
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * Same as the task delete clause by details, but without the pack condition.
 *
 * @param operationType - type of operation.
 * @param docId - identifier of the document.
 * @param docDetails - model of document detail.
 */
class DeleteTaskByDetailsWithoutPackCutWhereClause(
  private val operationType: OperationType,
  private val docId: String,
  private val docDetails: DocDetails,
) : QueryWhereClause {

  /**
   * The getter rebuilds the text on every read, so changes to the passed DocDetails show up in the
   * next read.
   */
  override val whereClause: String get() {
    val str = StringBuilder()
    // Each optional fragment begins with AND because the operation, document and article
    // conditions are always written before it.
    with(StringExtensions) {
      """
                |   ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value.toSql()}
                |    AND ${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
                |    AND ${DbDocTaskConst.ART_ID} ${docDetails.art?.id.toSqlIfNull()}
            """.appendTo(str)

      """|    AND ${DbDocTaskConst.SN} = ${docDetails.sn.toSql()}""".appendToIf(
        str,
        docDetails.sn.isNotEmpty()
      )

      """|    AND ${DbDocTaskConst.CELL} = ${docDetails.cell.barcode.toSql()}""".appendToIf(
        str,
        docDetails.cell.barcode.isNotEmpty()
      )

      """|    AND ${DbDocTaskConst.TARE} = ${docDetails.tare.barcode.toSql()}""".appendToIf(
        str,
        docDetails.tare.barcode.isNotEmpty()
      )

      // boxPack only for selection
      """|    AND ${DbDocTaskConst.BOX} = ${docDetails.boxPack.toSql()}""".appendToIf(
        str,
        operationType == OperationType.SELECT && docDetails.boxPack.isNotEmpty()
      )
    }

    // Removing the box fragment too would make a SELECT match rows in any box.
    return str.toString()
  }
}
