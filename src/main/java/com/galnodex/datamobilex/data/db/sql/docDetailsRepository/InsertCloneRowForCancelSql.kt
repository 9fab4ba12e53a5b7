/*
 * Builds an INSERT … SELECT that cancels one log row by cloning it. Every listed column is copied
 * from the row whose ID is rowId, except that QTY, QTY_IN_PACK and UNIT_QTY are negated, IS_SEND
 * takes isSend, created_at takes createdAt and DELETED_REFERENCE_ID points back at rowId. Summing
 * QTY over the original and its clone gives zero: a row 42 with QTY 5 gets a clone with QTY -5 and
 * DELETED_REFERENCE_ID 42. If no row has that ID, the SELECT is empty and nothing is inserted.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo

/**
 * Создаем стоки аналогичные по данным строке у которой требуется отменить
 * @param rowId - ИД строки с которой создается запись
 * @param createdAt - Метка даты/времени операции
 * @param isSend - Признак отправки
 */
class InsertCloneRowForCancelSql(private val rowId: Int, private val createdAt: Long, private val isSend: Boolean) :
    Query {
    /**
     * Column names all come from DbDocLogConst, except created_at, which is spelled out literally
     * in the column list.
     */
    private val logConst = DbDocLogConst
    /**
     * The INSERT column list and the SELECT list are matched by position. A column added, removed
     * or moved in one list must change the other at the same place, or values land in the wrong
     * columns. ID is absent from both lists, so the new row's ID is left to the table. createdAt
     * is written as a bare number and rowId through toSql(), and the getter builds a fresh string
     * on each access.
     */
    override val query: String get() = with(StringBuilder()) {
        """|INSERT INTO ${logConst.TABLE} (
               |    ${logConst.OPERATION_TYPE},
               |    ${logConst.DOC_ID},
               |    ${logConst.ART_ID},
               |    ${logConst.ART_ID_2},
               |    ${logConst.SN},
               |    ${logConst.SN2},
               |    ${logConst.SN_FULL},
               |    ${logConst.IS_MANUAL_SN},
               |    ${logConst.CELL},
               |    ${logConst.BARCODE},
               |    ${logConst.BARCODE_FULL},
               |    ${logConst.BARCODE_RAW},
               |    ${logConst.BARCODE_GS1},
               |    ${logConst.BARCODE_DATAMATRIX},
               |    ${logConst.BARCODE_FULL_DECODED},
               |    ${logConst.PACK},
               |    ${logConst.QTY},
               |    ${logConst.QTY_IN_PACK},
               |    ${logConst.IS_SEND},
               |    ${logConst.BOTTLING_DATE},
               |    ${logConst.CHANGED_PRICE},
               |    ${logConst.BOX},
               |    ${logConst.BLANK_A},
               |    ${logConst.BLANK_B},
               |    ${logConst.IS_PALLET_ART},
               |    ${logConst.USERNAME},
               |    ${logConst.OUT_GROUP_ROW_ID},
               |    ${logConst.PACK_ATTRS},
               |    ${logConst.TRANSACTION_ID},
               |    created_at,
               |    ${logConst.DELETED_REFERENCE_ID},
               |    ${logConst.COMPARED_ART_ID},
               |    ${logConst.UNIT_ID},
               |    ${logConst.UNIT_QTY},
               |    ${logConst.UNIT_NAME},
               |    ${logConst.UNIT_COEF},
               |    ${logConst.DOC_KIT_LOG_ID}
               |) SELECT
               |    ${logConst.OPERATION_TYPE},
               |    ${logConst.DOC_ID},
               |    ${logConst.ART_ID},
               |    ${logConst.ART_ID_2},
               |    ${logConst.SN},
               |    ${logConst.SN2},
               |    ${logConst.SN_FULL},
               |    ${logConst.IS_MANUAL_SN},
               |    ${logConst.CELL},
               |    ${logConst.BARCODE},
               |    ${logConst.BARCODE_FULL},
               |    ${logConst.BARCODE_RAW},
               |    ${logConst.BARCODE_GS1},
               |    ${logConst.BARCODE_DATAMATRIX},
               |    ${logConst.BARCODE_FULL_DECODED},
               |    ${logConst.PACK},
               |    -1 * ${logConst.QTY},
               |    -1 * ${logConst.QTY_IN_PACK},
               |    ${isSend.toSql()},
               |    ${logConst.BOTTLING_DATE},
               |    ${logConst.CHANGED_PRICE},
               |    ${logConst.BOX},
               |    ${logConst.BLANK_A},
               |    ${logConst.BLANK_B},
               |    ${logConst.IS_PALLET_ART},
               |    ${logConst.USERNAME},
               |    ${logConst.OUT_GROUP_ROW_ID},
               |    ${logConst.PACK_ATTRS},
               |    ${logConst.TRANSACTION_ID},
               |    $createdAt,
               |    ${rowId.toSql()},
               |    ${logConst.COMPARED_ART_ID},
               |    ${logConst.UNIT_ID},
               |    -1 * ${logConst.UNIT_QTY},
               |    ${logConst.UNIT_NAME},
               |    ${logConst.UNIT_COEF},
               |    ${logConst.DOC_KIT_LOG_ID}
               |FROM
               |    ${logConst.TABLE}
               |WHERE
               |    ${logConst.ID} = ${rowId.toSql()}
               |""".appendTo(
            this
        )
        toString()
    }

}
