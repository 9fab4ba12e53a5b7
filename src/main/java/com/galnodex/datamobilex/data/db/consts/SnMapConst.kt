package com.galnodex.datamobilex.data.db.consts

/**
 * Field names for the SN map. Unlike the table constants, values are PascalCase and there is no
 * TABLE.
 */
object SnMapConst {
    /** Название поля идентификатора документа. */
    const val DOC_ID: String = "DocID"
    /** Название поля идентификатора номенклатуры. */
    const val ART_ID: String = "ArtID"
    /** Название поля SN (Код ИС маркировки). */
    const val SN: String = "SN"
    /** Название поля количества в логе. */
    const val LOG_QTY:  String = "LogQty"
    /** Название поля количества в задании. */
    const val TASK_QTY: String = "TaskQty"
}
