/*
 * Builds the CREATE TABLE statement for the users table, keyed by a non-null text id, with
 * timestamp column names from DbUserConst.
 */
package com.galnodex.datamobilex.data.db.sql.userRepository

import com.galnodex.datamobilex.data.db.consts.DbUserConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateUserTableSql() : Query {
    /**
     * is_admin and is_can_edit_arts are NOT NULL with no default, so every insert must set them;
     * the admin count treats is_admin = 1 as admin.
     */
    override val query: String
        get() =
            """
            | CREATE TABLE ${DbUserConst.TABLE} ( 
            |   id NVARCHAR PRIMARY KEY NOT NULL, 
            |   user_name NVARCHAR, 
            |   login NVARCHAR, 
            |   password NVARCHAR, 
            |   is_admin INTEGER NOT NULL, 
            |   is_can_edit_arts INTEGER NOT NULL,
            |   ${DbUserConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbUserConst.UPDATED_AT} INTEGER DEFAULT NULL
            | );
        """.trimMargin()
}
