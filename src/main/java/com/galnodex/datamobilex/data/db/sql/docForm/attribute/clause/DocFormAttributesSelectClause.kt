/*
 * Builds a SELECT column list that renames attribute columns from one table's naming
 * (fromFieldsConst) to another's (toFieldsConst), which defaults to the document-form attribute
 * names. The list has up to three blocks of ten columns each (form IDs, values and value names),
 * and each block is switched on by its own flag. query appends the blocks in that fixed order and
 * puts a comma between blocks only when something precedes it and the next block is wanted.
 * getColumn supplies every source expression, either the prefixed and suffixed column name or a
 * literal NULL.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause

import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbBaseDocAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Aliases always come from toFieldsConst without prefix or suffix, so the output column names are
 * the same whether nullAsValue is set or not. With nullAsValue every selected expression is NULL,
 * but when all flags are true all 30 aliases remain.
 */
internal class DocFormAttributesSelectClause(
    private val prefix: String = "",
    private val suffix: String = "",
    private val fromFieldsConst: DbBaseDocAttributesConst,
    private val toFieldsConst: DbBaseDocAttributesConst = DbDocFormAttributesConst,
    private val isNeedFormIdFields: Boolean = true,
    private val isNeedValueFields: Boolean = true,
    private val isNeedValueNameFields: Boolean = true,
    private val nullAsValue: Boolean = false,
) : Query {

    /**
     * Worked case with isNeedFormIdFields = false and the others true: the first comma is skipped
     * because builder is still empty, and the ten value columns are appended. The second comma is
     * then added because builder now holds text, and the ten value-name columns follow, giving 20
     * columns with no leading or trailing comma.
     */
    override val query: String get() {
        val builder = StringBuilder()
        // Each separator checks builder.isNotEmpty() before the next block is appended, so the
        // order of these six calls matters, and moving a separator after its block would misplace
        // the commas.
        with(StringExtensions) {
            """|    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_1_FORM_ID)} AS ${toFieldsConst.ATTRIBUTE_1_FORM_ID},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_2_FORM_ID)} AS ${toFieldsConst.ATTRIBUTE_2_FORM_ID},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_3_FORM_ID)} AS ${toFieldsConst.ATTRIBUTE_3_FORM_ID},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_4_FORM_ID)} AS ${toFieldsConst.ATTRIBUTE_4_FORM_ID},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_5_FORM_ID)} AS ${toFieldsConst.ATTRIBUTE_5_FORM_ID},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_6_FORM_ID)} AS ${toFieldsConst.ATTRIBUTE_6_FORM_ID},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_7_FORM_ID)} AS ${toFieldsConst.ATTRIBUTE_7_FORM_ID},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_8_FORM_ID)} AS ${toFieldsConst.ATTRIBUTE_8_FORM_ID},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_9_FORM_ID)} AS ${toFieldsConst.ATTRIBUTE_9_FORM_ID},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_10_FORM_ID)} AS ${toFieldsConst.ATTRIBUTE_10_FORM_ID}
         """.appendToIf(builder, isNeedFormIdFields)
            """|    ,""".appendToIf(builder, builder.isNotEmpty() && isNeedValueFields)
            """|    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_1_VALUE)} AS ${toFieldsConst.ATTRIBUTE_1_VALUE},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_2_VALUE)} AS ${toFieldsConst.ATTRIBUTE_2_VALUE},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_3_VALUE)} AS ${toFieldsConst.ATTRIBUTE_3_VALUE},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_4_VALUE)} AS ${toFieldsConst.ATTRIBUTE_4_VALUE},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_5_VALUE)} AS ${toFieldsConst.ATTRIBUTE_5_VALUE},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_6_VALUE)} AS ${toFieldsConst.ATTRIBUTE_6_VALUE},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_7_VALUE)} AS ${toFieldsConst.ATTRIBUTE_7_VALUE},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_8_VALUE)} AS ${toFieldsConst.ATTRIBUTE_8_VALUE},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_9_VALUE)} AS ${toFieldsConst.ATTRIBUTE_9_VALUE},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_10_VALUE)} AS ${toFieldsConst.ATTRIBUTE_10_VALUE}
         """.appendToIf(builder, isNeedValueFields)
            """|    ,""".appendToIf(builder, builder.isNotEmpty() && isNeedValueNameFields)
            """|    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_1_VALUE_NAME)} AS ${toFieldsConst.ATTRIBUTE_1_VALUE_NAME},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_2_VALUE_NAME)} AS ${toFieldsConst.ATTRIBUTE_2_VALUE_NAME},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_3_VALUE_NAME)} AS ${toFieldsConst.ATTRIBUTE_3_VALUE_NAME},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_4_VALUE_NAME)} AS ${toFieldsConst.ATTRIBUTE_4_VALUE_NAME},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_5_VALUE_NAME)} AS ${toFieldsConst.ATTRIBUTE_5_VALUE_NAME},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_6_VALUE_NAME)} AS ${toFieldsConst.ATTRIBUTE_6_VALUE_NAME},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_7_VALUE_NAME)} AS ${toFieldsConst.ATTRIBUTE_7_VALUE_NAME},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_8_VALUE_NAME)} AS ${toFieldsConst.ATTRIBUTE_8_VALUE_NAME},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_9_VALUE_NAME)} AS ${toFieldsConst.ATTRIBUTE_9_VALUE_NAME},
            |    ${getColumn(prefix, suffix, fromFieldsConst.ATTRIBUTE_10_VALUE_NAME)} AS ${toFieldsConst.ATTRIBUTE_10_VALUE_NAME}
          """.appendToIf(builder, isNeedValueNameFields)
        }
        // When all three flags are false nothing is appended and the query is an empty string.
        return builder.toString()
    }

    // Возвращает имя поля таблицы в запросе, либо NULL, если nullAsValue
    private fun getColumn(prefix: String, suffix: String, columnName: String): String {
        // For example, prefix "t." with an empty suffix turns a column name into t.<column>. Every
        // call in query passes the class's own prefix and suffix.
        return if (nullAsValue) "NULL" else "${prefix}${columnName}${suffix}"
    }
}
