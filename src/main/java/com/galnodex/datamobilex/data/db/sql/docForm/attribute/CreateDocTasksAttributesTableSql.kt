/*
 * Builds the SQLite statement that creates the per-task attribute table. Each row carries ten
 * attribute slots, and each slot has a form id, a value and a value name column, all declared
 * nvarchar. The row also has an auto-increment id, a document id, a task id and nullable
 * created/updated timestamps. The statement is rebuilt from the column-name constants every time
 * `query` is read, so renaming a constant changes the schema produced on the next run. The task id
 * column is written literally as `task_id`, and the attribute select query in this package joins
 * tasks on exactly that name.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute

import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateDocTasksAttributesTableSql : Query {
    /**
     * `trimMargin` removes each line's indentation up to and including the leading "|", so the
     * statement starts with CREATE TABLE. There is no IF NOT EXISTS, so running it against a
     * database that already has this table fails. Run it only where the table is absent. The
     * nvarchar columns get TEXT affinity in SQLite. `INTEGER PRIMARY KEY AUTOINCREMENT` makes id
     * the rowid alias, and ids are never reused. Inserts that omit the two timestamp columns store
     * NULL in them.
     */
    override val query: String get() = """
        | CREATE TABLE ${DbDocTasksAttributesConst.TABLE} (
        |       ${DbDocTasksAttributesConst.ID} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        |       ${DbDocTasksAttributesConst.DOC_ID} nvarchar,
        |       task_id integer,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_1_FORM_ID} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_2_FORM_ID} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_3_FORM_ID} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_4_FORM_ID} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_5_FORM_ID} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_6_FORM_ID} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_7_FORM_ID} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_8_FORM_ID} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_9_FORM_ID} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_10_FORM_ID} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_1_VALUE} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_2_VALUE} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_3_VALUE} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_4_VALUE} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_5_VALUE} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_6_VALUE} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_7_VALUE} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_8_VALUE} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_9_VALUE} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_10_VALUE} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_1_VALUE_NAME} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_2_VALUE_NAME} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_3_VALUE_NAME} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_4_VALUE_NAME} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_5_VALUE_NAME} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_6_VALUE_NAME} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_7_VALUE_NAME} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_8_VALUE_NAME} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_9_VALUE_NAME} nvarchar,
        |       ${DbDocTasksAttributesConst.ATTRIBUTE_10_VALUE_NAME} nvarchar,
        |       ${DbDocTasksAttributesConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbDocTasksAttributesConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
}
