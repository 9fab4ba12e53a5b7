/*
 * Builds the CREATE TABLE statement for the document log table, taking every table and column name
 * from DbDocLogConst. The query is a getter, so the text is rebuilt on each read, and trimMargin
 * cuts each line up to and including its leading '|' and drops the blank first and last lines.
 * Only OPERATION_TYPE and QTY are declared NOT NULL besides the key, so any insert must give both.
 */
package com.galnodex.datamobilex.data.db.sql.doc.log

import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * ID is an AUTOINCREMENT integer key, so callers leave it out of inserts and the database assigns
 * it. UNIT_QTY and ROW_SOURCE default to 0 when omitted, while CREATED_AT, UPDATED_AT and most
 * unit fields default to NULL.
 */
class CreateLogTableSql : Query {
    /**
     * DOC_KIT_LOG_ID is a plain nullable INTEGER with no FOREIGN KEY clause, so the database does
     * not check that its value matches any row.
     */
    override val query: String
        get() = """
            |CREATE TABLE ${DbDocLogConst.TABLE} (
            |   ${DbDocLogConst.ID} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
            |   ${DbDocLogConst.OPERATION_TYPE} integer NOT NULL,
            |   ${DbDocLogConst.DOC_ID} nvarchar(85),
            |   ${DbDocLogConst.ART_ID} nvarchar(150),
            |   ${DbDocLogConst.ART_ID_2} nvarchar(150),
            |   ${DbDocLogConst.COMPARED_ART_ID} NVARCHAR DEFAULT NULL,
            |   ${DbDocLogConst.SN} nvarchar(100),
            |   ${DbDocLogConst.SN2} nvarchar(100),
            |   ${DbDocLogConst.SN_FULL} nvarchar,
            |   ${DbDocLogConst.IS_MANUAL_SN} integer,
            |   ${DbDocLogConst.CELL} nvarchar(60),
            |   ${DbDocLogConst.BARCODE} nvarchar(60),
            |   ${DbDocLogConst.BARCODE_FULL} nvarchar(150),
            |   ${DbDocLogConst.BARCODE_RAW} nvarchar,
            |   ${DbDocLogConst.BARCODE_GS1} nvarchar,
            |   ${DbDocLogConst.BARCODE_DATAMATRIX} nvarchar(40),
            |   ${DbDocLogConst.BARCODE_FULL_DECODED} nvarchar,
            |   ${DbDocLogConst.PACK} nvarchar(60),
            |   ${DbDocLogConst.QTY} numeric not null,
            |   ${DbDocLogConst.QTY_IN_PACK} INTEGER,
            |   ${DbDocLogConst.IS_SEND} integer,
            |   ${DbDocLogConst.BOTTLING_DATE} datetime,
            |   ${DbDocLogConst.CHANGED_PRICE} numeric,
            |   ${DbDocLogConst.BOX} nvarchar,
            |   ${DbDocLogConst.BLANK_A} nvarchar,
            |   ${DbDocLogConst.BLANK_B} nvarchar,
            |   ${DbDocLogConst.IS_PALLET_ART} integer,
            |   ${DbDocLogConst.USERNAME} nvarchar(100),
            |   ${DbDocLogConst.OUT_GROUP_ROW_ID} nvarchar,
            |   ${DbDocLogConst.PACK_ATTRS} nvarchar,
            |   ${DbDocLogConst.TRANSACTION_ID} integer,
            |   ${DbDocLogConst.DELETED_REFERENCE_ID} integer DEFAULT NULL,
            |   ${DbDocLogConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbDocLogConst.UPDATED_AT} INTEGER DEFAULT NULL,
            |   ${DbDocLogConst.TARE} nvarchar(60) DEFAULT NULL,
            |   ${DbDocLogConst.UNIT_ID} NVARCHAR DEFAULT NULL,
            |   ${DbDocLogConst.UNIT_QTY} numeric DEFAULT 0,
            |   ${DbDocLogConst.UNIT_NAME} NVARCHAR DEFAULT NULL,
            |   ${DbDocLogConst.UNIT_COEF} numeric DEFAULT NULL,
            |   ${DbDocLogConst.ROW_SOURCE} INTEGER DEFAULT 0,
            |   ${DbDocLogConst.DOC_KIT_LOG_ID} INTEGER DEFAULT NULL
            |);
        """.trimMargin()
}
