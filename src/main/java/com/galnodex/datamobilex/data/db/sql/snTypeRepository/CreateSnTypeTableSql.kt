/*
 * Holds the CREATE TABLE statement for the SN type table. Rows are keyed by a text id, and the
 * check settings are stored as integer columns with fixed defaults.
 */
package com.galnodex.datamobilex.data.db.sql.snTypeRepository

import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.data.db.consts.DbSnTypesConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateSnTypeTableSql : Query {
    /**
     * There is no IF NOT EXISTS, so running this where the table already exists raises an error.
     * Without explicit values, data_type gets the UNKNOWN value, the task and pack checks get 1,
     * the unique check gets 0, and both timestamps stay NULL.
     */
    override val query: String get() =
        """
            | CREATE TABLE ${DbSnTypesConst.TABLE} ( 
            |   id NVARCHAR PRIMARY KEY NOT NULL, 
            |   name NVARCHAR, 
            |   ai NVARCHAR, 
            |   data_type INTEGER DEFAULT ${SnDataType.UNKNOWN.value} NOT NULL, 
            |   mask NVARCHAR,
            |   is_need_check_task INTEGER DEFAULT 1 NOT NULL,
            |   is_need_check_unique INTEGER DEFAULT 0 NOT NULL,
            |   is_check_unique_by_pack INTEGER DEFAULT 1 NOT NULL,
            |   ${DbSnTypesConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbSnTypesConst.UPDATED_AT} INTEGER DEFAULT NULL
            | );
        """.trimMargin()
}
