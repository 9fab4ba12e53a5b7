/*
 * Builds SQL that reads a template's reader-track-3 flag from the template settings table by
 * template id.
 */
package com.galnodex.datamobilex.data.db.sql.templatesRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectIsReaderTrackUseByTemplateIdSql(private val templateId: String) : Query {
    override val query: String get() {
        // MAX folds all of the template's settings rows into one row, and gives NULL when none
        // match.
        return """
        |SELECT 
        |   MAX(is_reader_track_3_use) AS is_reader_track_3_use
        |FROM 
        |   ${DbTemplateSettingsConst.TABLE} 
        |WHERE 
        |   template_id = ${templateId.toSql()}
     """.trimMargin("|")
    }
}
