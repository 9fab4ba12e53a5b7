/*
 * Reads SQLite's AUTOINCREMENT counter for the named log table from SQLITE_SEQUENCE, which holds
 * the highest row id issued so far.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.sql.Query

internal class SelectLastRowIdInLogSql(
    private val tableLog: String
) : Query {
    override val query: String
        get() = "SELECT seq FROM SQLITE_SEQUENCE WHERE name = ${tableLog.toSql()}"
}
