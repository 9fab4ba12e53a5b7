/*
 * Supplies the CREATE TABLE statement for the print-marks table. The table has an autoincrement
 * id, required art_id and mark columns, printed_at defaulting to 0, and nullable timestamps.
 */
package com.galnodex.datamobilex.data.db.sql.printMaskRepository

import com.galnodex.datamobilex.data.db.consts.DbPrintMarksConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreatePrintMaskTableSql : Query {
    override val query: String get() {
        // Without IF NOT EXISTS, running this statement fails if the table already exists.
        return """
        | CREATE TABLE ${DbPrintMarksConst.TABLE} ( 
        |     id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
        |     art_id nvarchar(150) NOT NULL, 
        |     mark nvarchar(150) NOT NULL, 
        |     printed_at INTEGER DEFAULT 0,
        |     ${DbPrintMarksConst.CREATED_AT} INTEGER DEFAULT NULL,
        |     ${DbPrintMarksConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        |""".trimMargin()
    }
}
