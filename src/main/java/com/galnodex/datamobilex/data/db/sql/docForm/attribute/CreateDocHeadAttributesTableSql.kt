/*
 * Builds the SQL that creates the document header attributes table, which holds ten attribute
 * slots per row, each slot being a form id, a value and a value name. Every column name but the
 * types comes from DbDocHeaderAttributesConst, so code that reads or writes this table must use
 * those same constants to match. No column here is NOT NULL apart from id, and doc_id has no
 * UNIQUE constraint, so several rows may share one document id.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute

import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateDocHeadAttributesTableSql : Query {
    /**
     * The slots are laid out in three blocks, all ten form ids, then all ten values, then all ten
     * names, not slot by slot; so counting from 1, slot n's form id, value and name are columns
     * 2+n, 12+n and 22+n, e.g. slot 3 uses columns 5, 15 and 25, and the timestamps are 33 and 34.
     * This order matters to any code that reads by position. Attribute columns have no default, so
     * unused slots stay NULL. There is no IF NOT EXISTS, so running this when the table exists
     * fails.
     */
    override val query: String
        get() = """
        | CREATE TABLE ${DbDocHeaderAttributesConst.TABLE} (
        |       ${DbDocHeaderAttributesConst.ID} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        |       ${DbDocHeaderAttributesConst.DOC_ID} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_1_FORM_ID} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_2_FORM_ID} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_3_FORM_ID} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_4_FORM_ID} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_5_FORM_ID} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_6_FORM_ID} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_7_FORM_ID} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_8_FORM_ID} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_9_FORM_ID} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_10_FORM_ID} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_1_VALUE_NAME} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_2_VALUE_NAME} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_3_VALUE_NAME} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_4_VALUE_NAME} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_5_VALUE_NAME} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_6_VALUE_NAME} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_7_VALUE_NAME} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_8_VALUE_NAME} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_9_VALUE_NAME} nvarchar,
        |       ${DbDocHeaderAttributesConst.ATTRIBUTE_10_VALUE_NAME} nvarchar,
        |       ${DbDocHeaderAttributesConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbDocHeaderAttributesConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
}
