/*
 * Supplies the SQL that creates the selective check log table, one row per entry, with document,
 * article, barcode, pack, cell and tare columns plus timestamps.
 */
package com.galnodex.datamobilex.data.db.sql.docSelectiveCheckLogRepository

import com.galnodex.datamobilex.data.db.consts.DbSelectiveCheckLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * There is no IF NOT EXISTS, so running this against an existing table fails. The id column is
 * assigned by AUTOINCREMENT.
 */
class CreateSelectiveCheckLogsTableSql() : Query {
    override val query: String
        get() = """
            |CREATE TABLE ${DbSelectiveCheckLogConst.TABLE} (
            |   id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
            |   doc_out_id nvarchar(85),
            |   art_id nvarchar(85),
            |   barcode_full nvarchar(150),
            |   pack nvarchar(60),
            |   cell nvarchar(60),
            |   tare nvarchar(60),
            |   ${DbSelectiveCheckLogConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbSelectiveCheckLogConst.UPDATED_AT} INTEGER DEFAULT NULL
            |);
        """.trimMargin()
}
