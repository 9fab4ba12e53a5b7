/*
 * Builds a query for the full task rows of one document whose art ids appear in a given list of
 * document details. The operation type is always SELECT. The IN list is assembled from the list on
 * every read of query.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectTaksByArtIdInDocSql(
    private val arts: List<DocDetails>,
    private val docId: String,
) : Query {

    override val query: String get() {
        // Joins the quoted art ids into a parenthesised list. For example, ids A and B become
        // "(A', 'B')"-style text via toSql. An empty list produces "()".
        val artIds = arts.joinToString(prefix = "(", postfix = ")", separator = ", ") {
            // The !! makes building the query throw a NullPointerException if any detail has a
            // null art. Callers must pass only details whose art is set.
            it.art!!.id.toSql()
        }
        // The operation type is fixed to OperationType.SELECT, so tasks of other operation types
        // never match, whatever the details contain.
        return """|SELECT
            |   ${DbDocTaskConst.ID},
            |   ${DbDocTaskConst.DOC_ID},
            |   ${DbDocTaskConst.ART_ID},
            |   ${DbDocTaskConst.BARCODE},
            |   ${DbDocTaskConst.CELL},
            |   ${DbDocTaskConst.SN},
            |   ${DbDocTaskConst.SN2},
            |   ${DbDocTaskConst.QTY},
            |   ${DbDocTaskConst.REST_LIMIT},
            |   ${DbDocTaskConst.IS_PRINTED},
            |   ${DbDocTaskConst.IS_FINISHED_CELL},
            |   ${DbDocTaskConst.PRICE},
            |   ${DbDocTaskConst.COMMENT},
            |   ${DbDocTaskConst.TOLERANCE},
            |   ${DbDocTaskConst.PACK},
            |   ${DbDocTaskConst.BARCODE_FULL},
            |   ${DbDocTaskConst.BOX},
            |   ${DbDocTaskConst.OPERATION_TYPE},
            |   ${DbDocTaskConst.UNIT_ID},
            |   ${DbDocTaskConst.UNIT_QTY},
            |   ${DbDocTaskConst.UNIT_NAME},
            |   ${DbDocTaskConst.UNIT_COEF}
            |FROM ${DbDocTaskConst.TABLE}
            |WHERE
            |   ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |   AND ${DbDocTaskConst.ART_ID} IN $artIds
            |   AND ${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
        """.trimMargin("|")
    }
}
