/*
 * Builds the SQL that creates the document log attributes table, which has the same three-block,
 * ten-slot layout as the header attributes table plus a log_id integer column. Each row thus ties
 * one set of attribute form ids, values and value names to a doc_id and a log_id, with neither
 * constrained as unique or NOT NULL.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute

import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateDocLogsAttributesTableSql : Query {
    /**
     * log_id is the one column not named through DbDocLogsAttributesConst, so code that refers to
     * it must use the literal name. It sits third, shifting every slot by one against the header
     * table: slot n's form id, value and name are columns 3+n, 13+n and 23+n, e.g. slot 10 uses
     * 13, 23 and 33, and the timestamps end at column 35. A row inserted without log_id holds NULL
     * there, and as with the header table, there is no IF NOT EXISTS, so this fails when the table
     * already exists.
     */
    override val query: String
        get() = """
        | CREATE TABLE ${DbDocLogsAttributesConst.TABLE} (
        |       ${DbDocLogsAttributesConst.ID} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        |       ${DbDocLogsAttributesConst.DOC_ID} nvarchar,
        |       log_id integer,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_1_FORM_ID} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_2_FORM_ID} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_3_FORM_ID} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_4_FORM_ID} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_5_FORM_ID} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_6_FORM_ID} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_7_FORM_ID} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_8_FORM_ID} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_9_FORM_ID} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_10_FORM_ID} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_1_VALUE} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_2_VALUE} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_3_VALUE} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_4_VALUE} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_5_VALUE} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_6_VALUE} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_7_VALUE} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_8_VALUE} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_9_VALUE} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_10_VALUE} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_1_VALUE_NAME} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_2_VALUE_NAME} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_3_VALUE_NAME} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_4_VALUE_NAME} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_5_VALUE_NAME} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_6_VALUE_NAME} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_7_VALUE_NAME} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_8_VALUE_NAME} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_9_VALUE_NAME} nvarchar,
        |       ${DbDocLogsAttributesConst.ATTRIBUTE_10_VALUE_NAME} nvarchar,
        |       ${DbDocLogsAttributesConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbDocLogsAttributesConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
}
