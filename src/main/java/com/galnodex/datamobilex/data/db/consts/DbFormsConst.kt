/*
 * Holds the forms table and column names, and converts a DataType to and from the string code kept
 * in the data type column.
 */
package com.galnodex.datamobilex.data.db.consts

import com.galnodex.datamobilex.R

/** таблица шагов БД приложения **/
object DbFormsConst : BaseDbConst() {
    override val TABLE = "forms"
    const val ID = "id"
    const val PARENT_ID = "parent_id"
    const val TITLE = "title"
    const val DATA_TYPE = "data_type"

    /**
     * Holds an Android string resource id, an Int, not the text itself.
     */
    const val EMPTY_USER_BOOK_ELEMENT = R.string.title_doc_empty_user_book_element

    /**
     * Text, number and date map to "1", "2" and "3", and BOOK falls to the else branch, which
     * gives "4".
     */
    fun setDataTypeDB(dataType: DataType): String {
        return when (dataType) {
            DataType.DATA_TYPE_TEXT -> "1"
            DataType.DATA_TYPE_NUMBER -> "2"
            DataType.DATA_TYPE_DATE -> "3"
            else -> "4"
        }
    }

    /**
     * Any string other than "1" to "3", including "4" or an empty one, reads back as BOOK, so all
     * four types survive a round trip.
     */
    fun getDataType(typeNum: String): DataType {
        return when (typeNum) {
            "1" -> DataType.DATA_TYPE_TEXT
            "2" -> DataType.DATA_TYPE_NUMBER
            "3" -> DataType.DATA_TYPE_DATE
            else -> DataType.DATA_TYPE_BOOK
        }
    }

    /**
     * These ids start at 0 and differ from the stored codes, so NUMBER has id 1 but code "2".
     */
    enum class DataType(val id: Int) {
        DATA_TYPE_TEXT(0),
        DATA_TYPE_NUMBER(1),
        DATA_TYPE_DATE(2),
        DATA_TYPE_BOOK(3);

        companion object {
            /**
             * Scans all values in order, and an id that matches none returns null.
             */
            fun getById(code: Int): DataType? {
                for (e in values()) {
                    if (e.id == code) return e
                }
                return null
            }
        }
    }
}
