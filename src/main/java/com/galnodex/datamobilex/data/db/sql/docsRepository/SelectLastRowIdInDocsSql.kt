package com.galnodex.datamobilex.data.db.sql.docsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Специальный класс для работы с последней вставленной записью в таблице [DbDocConst.TABLE]
 * */
class SelectLastRowIdInDocsSql : Query {
    /**
     * SQLITE_SEQUENCE holds rows only for AUTOINCREMENT tables. seq is the largest id ever issued,
     * deletions included, and the query returns no row before the first insert.
     */
    override val query: String get() {
        return "SELECT seq FROM SQLITE_SEQUENCE WHERE name = ${DbDocConst.TABLE.toSql()}"
    }
}
