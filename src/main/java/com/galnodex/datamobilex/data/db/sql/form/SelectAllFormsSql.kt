/*
 * Builds the query that reads every form row.
 */
package com.galnodex.datamobilex.data.db.sql.form

import com.galnodex.datamobilex.data.db.consts.form.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс, сущность которого, исполняет запрос на получение всех форм из БД.
 */
class SelectAllFormsSql : Query {
    /**
     * There is no WHERE or ORDER BY, so all rows come back in whatever order the database yields;
     * the columns come as id, parent_id, title, data_type, then the timestamps.
     */
    override val query: String
        get() = """
            |SELECT
            |   id,
            |   parent_id,
            |   title,
            |   data_type,
            |   ${DbFormsConst.CREATED_AT},
            |   ${DbFormsConst.UPDATED_AT}
            |FROM
            |   ${DbFormsConst.TABLE}
         """.trimMargin()
}
