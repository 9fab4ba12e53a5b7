package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.data.db.consts.DbBarcodeTemplateConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос шаблонов штрихкодов по значению (id шаблона).
 * Пустое значение выбирает все шаблоны.
 *
 * @property value id шаблона или пустая строка
 */
class SelectBarcodeTemplatesByValueSql(val value: String) : Query {
    override val query: String
        get() = buildString {
            append("SELECT * FROM ${DbBarcodeTemplateConst.TABLE}")
            if (value.isNotEmpty()) append(" WHERE ${DbBarcodeTemplateConst.ID} = ?")
            append(" ORDER BY ${DbBarcodeTemplateConst.ID}")
        }

    override val args: Array<String>? get() = if (value.isNotEmpty()) arrayOf(value) else null
}
