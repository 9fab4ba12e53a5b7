package com.galnodex.datamobilex.data.db.sql.packsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.domain.entities.PackEntity
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

/**
 * Указывает что для строки лога выбран определенный поддон.
 * Данный класс генерирует запрос на обновление записи в таблице журнала документа.
 * @property operationType Тип операции, который связан с обновляемой записью.
 * @property pack Сущность поддона, данные которого будут обновлены.
 * @property isSend Флаг, указывающий, отправлена ли запись.
 * @property rowId Идентификатор обновляемой строки в таблице журнала.
 */
class UpdatePackInLogSql(
    private val operationType: OperationType?,
    private val pack: PackEntity,
    private val isSend: Boolean,
    private val rowId: Int,
) : Query {
    /**
     * Only the row with rowId changes. The send flag, pack barcode and pack attrs are written in
     * one statement, so they are never updated apart. operationType does not take part in the
     * query.
     */
    override val query: String get() {
        return """
            |UPDATE ${DbDocLogConst.TABLE} SET
            |   ${DbDocLogConst.IS_SEND} = ${isSend.toSql()},
            |   ${DbDocLogConst.PACK} = ${pack.barcode.toSql()},
            |   ${DbDocLogConst.PACK_ATTRS} = ${pack.packAttrs.toSql()}
            |WHERE
            |   ${DbDocLogConst.ID} = ${rowId.toSql()} 
        """.trimSqlQuery()
    }
}
