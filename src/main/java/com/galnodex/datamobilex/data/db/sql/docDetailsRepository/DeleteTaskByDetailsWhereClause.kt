/*
 * Builds the condition text that selects the task rows of one document, operation type and article
 * matching a DocDetails. The result holds conditions only, with no WHERE keyword. An empty serial,
 * cell, tare, box or pack means that column is not checked, so those rows match any value. For
 * example, a SELECT with serial "A1", an empty cell, tare "T5" and pack "P" filters on operation,
 * document, article, serial, tare and pack.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIfNull
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

class DeleteTaskByDetailsWhereClause(
  private val operationType: OperationType,
  private val docId: String,
  private val docDetails: DocDetails
) : QueryWhereClause {

  /**
   * The getter rebuilds the text from the constructor values on each read.
   */
  override val whereClause: String get() {
    val str = StringBuilder()
    // The article condition has no operator written here; the whole comparison text comes from
    // toSqlIfNull, and it receives null when the details have no article.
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

      // pack only for selection
      """|    AND ${DbDocTaskConst.PACK} = ${docDetails.pack.toSql()}""".appendToIf(
        str,
        operationType == OperationType.SELECT && docDetails.pack.isNotEmpty()
      )
    }

    // The three base conditions always come first, so every optional fragment can safely start
    // with AND.
    return str.toString()
  }
}
