/*
 * Builds the CREATE TABLE statement for the document kit log table, with names from
 * DbDocKitLogsConst and margins cut by trimMargin. Apart from the AUTOINCREMENT ID, no column is
 * NOT NULL, so an insert may leave any other field empty.
 */
package com.galnodex.datamobilex.data.db.sql.doc.log.kit

import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateDocKitLogsTableSql : Query {
    /**
     * CREATED_AT and UPDATED_AT default to NULL, so they stay empty unless an insert sets them.
     */
    override val query: String get() = """
        | CREATE TABLE ${DbDocKitLogsConst.TABLE} (
        |       ${DbDocKitLogsConst.ID} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        |       ${DbDocKitLogsConst.DOC_ID} NVARCHAR,
        |       ${DbDocKitLogsConst.ART_ID} NVARCHAR,
        |       ${DbDocKitLogsConst.OPERATION_TYPE} INTEGER,
        |       ${DbDocKitLogsConst.IS_MARKING} INTEGER,
        |       ${DbDocKitLogsConst.BARCODE} NVARCHAR,
        |       ${DbDocKitLogsConst.BARCODE_FULL} NVARCHAR,
        |       ${DbDocKitLogsConst.BARCODE_GS1} NVARCHAR,
        |       ${DbDocKitLogsConst.BARCODE_RAW} NVARCHAR,
        |       ${DbDocKitLogsConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbDocKitLogsConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
}
