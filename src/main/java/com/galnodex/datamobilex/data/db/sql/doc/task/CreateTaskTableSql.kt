/*
 * Builds the CREATE TABLE statement for the document task table and hands it out as text through
 * the Query interface. Every column name comes from DbDocTaskConst, so renaming a constant changes
 * the schema this produces. Each row holds an operation type, a document, an article, a cell,
 * serial numbers, quantities and limits, integer flags, barcodes, pack and box values, timestamps,
 * tare and unit data.
 */
package com.galnodex.datamobilex.data.db.sql.doc.task

import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateTaskTableSql : Query {

    /**
     * The getter builds a new string on each read, but nothing in it varies, so every call returns
     * the same SQL.
     */
    override val query: String get() {
        // Only the id and operation type are NOT NULL, so every other column may be left out.
        // IS_FINISHED_ART, IS_GROUP_ROW, IS_DISABLED, UNIT_QTY and IS_KIT default to 0, while
        // IS_PRINTED and IS_FINISHED_CELL stay NULL when omitted. trimMargin cuts each line up to
        // its '|' so the source indentation does not reach the SQL.
        return """|CREATE TABLE ${DbDocTaskConst.TABLE} (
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
            |   ${DbDocTaskConst.IS_DISABLED} INTEGER DEFAULT 0,
            |   ${DbDocTaskConst.UNIT_ID} NVARCHAR DEFAULT NULL,
            |   ${DbDocTaskConst.UNIT_QTY} numeric DEFAULT 0,
            |   ${DbDocTaskConst.UNIT_NAME} NVARCHAR DEFAULT NULL,
            |   ${DbDocTaskConst.UNIT_COEF} numeric DEFAULT NULL,
            |   ${DbDocTaskConst.IS_KIT} numeric DEFAULT 0
            |);
        """.trimMargin()
    }
}
