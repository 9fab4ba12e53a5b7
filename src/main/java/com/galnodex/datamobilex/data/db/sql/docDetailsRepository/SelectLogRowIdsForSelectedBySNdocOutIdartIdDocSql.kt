package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Ids of the selection (SELECT) log rows of one document and article. The serial filter applies
 * only when sn is neither null nor empty. Highest ids come first.
 */
class SelectLogRowIdsForSelectedBySNdocOutIdartIdDocSql(
    private val docOutId: String,
    private val artId: String,
    private val sn: String?
) : Query {
    override val query: String
        get() = buildString {
            append("SELECT ${DbDocLogConst.ID} FROM ${DbDocLogConst.TABLE}")
            append(" WHERE ${DbDocLogConst.OPERATION_TYPE} = ?")
            append(" AND ${DbDocLogConst.DOC_ID} = ?")
            append(" AND ${DbDocLogConst.ART_ID} = ?")
            if (!sn.isNullOrEmpty()) append(" AND ${DbDocLogConst.SN} = ?")
            append(" ORDER BY ${DbDocLogConst.ID} DESC")
        }

    override val args: Array<String>
        get() = listOfNotNull(
            OperationType.SELECT.value.toString(),
            docOutId,
            artId,
            sn?.takeIf { it.isNotEmpty() }
        ).toTypedArray()
}
