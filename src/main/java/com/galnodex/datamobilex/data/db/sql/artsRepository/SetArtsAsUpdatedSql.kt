/*
 * Marks one art as updated by setting is_updated to 1 and stamping the updated-at column.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.Query
import java.util.Date

internal class SetArtsAsUpdatedSql(private val artId: String) : Query {

    /**
     * Date() is taken at each read of this property, so the stamp records when the SQL text is
     * built, not when it executes.
     */
    override val query: String get() {
        return """
            |UPDATE 
            |   ${DbArtConst.TABLE} 
            |SET 
            |   is_updated = 1,
            |   ${DbArtConst.UPDATED_AT} = ${Date().toSqlTimestamp()}
            |WHERE 
            |   id = ${artId.toSql()}
            """.trimMargin()
    }
}
