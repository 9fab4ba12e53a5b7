/*
 * Builds a query that lists stored form-content choices along with their content value and form
 * title. The concrete type of the SqlSettings object passed in decides the WHERE clause, and each
 * helper passes its ids through toSql. Rows come back distinct and ordered by the value row id.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocFormContentConst
import com.galnodex.datamobilex.data.db.consts.DbDocFormsConst
import com.galnodex.datamobilex.data.db.consts.DbFormContentConst
import com.galnodex.datamobilex.data.db.consts.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.text.trimMargin

class SelectDocStepValuesSql(private val sqlSettings: SqlSettings) : Query {

    /**
     * This interface has no members. The query getter matches only the four classes below, so any
     * other implementation leaves the query without a WHERE clause and returns every row.
     */
    interface SqlSettings
    class RowIdSqlSettings(val rowId: Int) : SqlSettings
    class DocIdSqlSettings(val docId: String) : SqlSettings
    class HeaderDocIdSqlSettings(val docId: String) : SqlSettings
    class DocIdAndArtIdSqlSettings(val docId: String, val artId: String) : SqlSettings

    override val query: String
        get() {
            // SqlSettings is a plain interface, so the when needs an else branch. For example,
            // DocIdAndArtIdSqlSettings("D", "A") yields a filter on both doc_id and art_id.
            val whereClause = when (sqlSettings) {
                is RowIdSqlSettings -> getWhereClauseByRowId(sqlSettings.rowId)
                is DocIdSqlSettings -> getWhereClauseByDocId(sqlSettings.docId)
                is HeaderDocIdSqlSettings -> getHeaderWhereClauseByDocId(sqlSettings.docId)
                is DocIdAndArtIdSqlSettings -> getWhereClauseByDocIdAndArtId(sqlSettings.docId, sqlSettings.artId)
                else -> ""
            }
            // The doc-forms table is joined on form_id alone, so a form used by several documents
            // repeats value rows, and DISTINCT folds the identical ones. The sv and s columns are
            // null when no content or form row matches.
            return """
            |SELECT DISTINCT
            |    dsv.id AS id,
            |    dsv.doc_id AS doc_id,
            |    dsv.row_id AS row_id,
            |    dsv.art_id AS art_id,
            |    dsv.form_id AS form_id,
            |    COALESCE(sv.id, dsv.form_content_id) AS form_content_id,
            |    sv.value AS form_content_value,
            |    s.title AS form_title,
            |    dsv.${DbDocFormContentConst.CREATED_AT} AS ${DbDocFormContentConst.CREATED_AT},
            |    dsv.${DbDocFormContentConst.UPDATED_AT} AS ${DbDocFormContentConst.UPDATED_AT}
            |FROM
            |   ${DbDocFormContentConst.TABLE} AS dsv
            |LEFT JOIN ${DbDocFormsConst.TABLE} ON ${DbDocFormsConst.TABLE}.form_id = dsv.form_id
            |LEFT JOIN ${DbFormContentConst.TABLE} AS sv ON sv.id = dsv.form_content_id
            |LEFT JOIN ${DbFormsConst.TABLE} AS s ON s.id = dsv.form_id
            |$whereClause
            |ORDER BY id
        """.trimMargin()
        }

    private fun getWhereClauseByRowId(rowId: Int): String {
        return "WHERE dsv.row_id = ${rowId.toSql()}"
    }

    private fun getWhereClauseByDocId(docId: String): String {
        return "WHERE dsv.doc_id = ${docId.toSql()}"
    }

    /**
     * The form_type test reads the joined doc-forms row, so this filter drops value rows that have
     * no matching doc-forms row.
     */
    private fun getHeaderWhereClauseByDocId(docId: String): String {
        return "WHERE dsv.doc_id = ${docId.toSql()} AND " +
                "${DbDocFormsConst.TABLE}.form_type = 1"
    }

    private fun getWhereClauseByDocIdAndArtId(docId: String, artId: String): String {
        return "WHERE dsv.doc_id = ${docId.toSql()} AND dsv.art_id = ${artId.toSql()}"
    }
}
