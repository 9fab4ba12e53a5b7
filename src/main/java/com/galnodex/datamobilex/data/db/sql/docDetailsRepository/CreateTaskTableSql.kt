/*
 * Supplies the CREATE TABLE statement for the document task table, with columns named through
 * DbDocTaskConst. Only operation type is NOT NULL; quantity may be null here, unlike in the log
 * table.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * As with the log table, there is no IF NOT EXISTS clause, so the statement must run only when the
 * table is absent.
 */
class CreateTaskTableSql() : Query {
    /**
     * The finished-article, group-row and disabled flags default to 0. Inserted rows that omit the
     * group-row flag are therefore not group rows, and SelectRowIdFromTaskWhereClauseSql, which
     * requires that flag to be 1, never matches them.
     */
    override val query: String
        get() = """
            |CREATE TABLE ${DbDocTaskConst.TABLE} (
            |   ${DbDocTaskConst.ID} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
            |   ${DbDocTaskConst.OPERATION_TYPE} integer NOT NULL,
            |   ${DbDocTaskConst.DOC_ID} nvarchar(85),
            |   ${DbDocTaskConst.ART_ID} nvarchar(150),
            |   ${DbDocTaskConst.CELL} nvarchar(60),
            |   ${DbDocTaskConst.SN} nvarchar(100),
            |   ${DbDocTaskConst.SN2} nvarchar(100),
            |   ${DbDocTaskConst.QTY} numeric,
            |   ${DbDocTaskConst.REST_LIMIT} numeric,
            |   ${DbDocTaskConst.GROUP_SELECTED_QTY} numeric,
            |   ${DbDocTaskConst.TOLERANCE} numeric,
            |   ${DbDocTaskConst.IS_PRINTED} integer,
            |   ${DbDocTaskConst.IS_FINISHED_CELL} integer,
            |   ${DbDocTaskConst.IS_FINISHED_ART} integer DEFAULT 0,
            |   ${DbDocTaskConst.COMMENT} nvarchar,
            |   ${DbDocTaskConst.BARCODE} nvarchar(60),
            |   ${DbDocTaskConst.BARCODE_FULL} nvarchar,
            |   ${DbDocTaskConst.PRICE} numeric,
            |   ${DbDocTaskConst.PACK} nvarchar,
            |   ${DbDocTaskConst.BOX} nvarchar,
            |   ${DbDocTaskConst.IS_GROUP_ROW} integer DEFAULT 0,
            |   ${DbDocTaskConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbDocTaskConst.UPDATED_AT} INTEGER DEFAULT NULL,
            |   ${DbDocTaskConst.TARE} nvarchar(60) DEFAULT NULL,
            |   ${DbDocTaskConst.LIMIT_EXPIRATION_DATE} INTEGER DEFAULT NULL,
            |   ${DbDocTaskConst.PLACE_QTY} INTEGER DEFAULT NULL,
            |   ${DbDocTaskConst.IS_DISABLED} INTEGER DEFAULT 0
            |);
        """.trimMargin()
}
