/*
 * Supplies the CREATE TABLE statement for the document log table and names every column through
 * DbDocLogConst, so the schema and the queries built on those constants use the same names. The
 * row id autoincrements, operation type and quantity are NOT NULL, and the created and updated
 * timestamps are integers that default to NULL.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * The statement has no IF NOT EXISTS clause, so SQLite raises an error if it runs while the table
 * already exists; run it only on a database that lacks this table.
 */
class CreateLogTableSql() : Query {
    /**
     * The getter rebuilds the string on each read; trimMargin strips everything up to and
     * including each leading pipe, which leaves plain SQL lines.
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
            |   ${DbDocLogConst.TARE} nvarchar(60) DEFAULT NULL
            |);
        """.trimMargin()
}
