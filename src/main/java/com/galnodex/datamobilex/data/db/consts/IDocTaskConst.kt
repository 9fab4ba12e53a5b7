package com.galnodex.datamobilex.data.db.consts

/**
 * Константы для таблицы заданий документа.
 * Определяет названия полей таблицы, используемых для хранения информации о заданиях документа.
 */
interface IDocTaskConst {

    /** Название таблицы заданий документа. */
    val TABLE: String

    /** Название поля идентификатора задания. */
    val ID: String

    /** Название поля идентификатора документа. */
    val DOC_ID: String

    /** Название поля идентификатора номенклатуры. */
    val ART_ID: String

    /** Название поля основного штрихкода. */
    val BARCODE: String

    /** Название поля полного штрихкода. */
    val BARCODE_FULL: String

    /** Название поля первого серийного номера. */
    val SN: String

    /** Название поля второго серийного номера. */
    val SN2: String

    /** Название поля цены номенклатуры. */
    val PRICE: String

    /** Название поля количества в задании. */
    val QTY: String

    /** Название поля количества мест. */
    val PLACE_QTY: String

    /** Название поля идентификатора единицы измерения. */
    val UNIT_ID: String

    /** Название поля наименования единицы измерения. */
    val UNIT_NAME: String

    /** Название поля коэффициента единицы измерения. */
    val UNIT_COEF: String

    /** Название поля количества в единицах измерения. */
    val UNIT_QTY: String

    /** Название поля упаковки. */
    val PACK: String

    /** Название поля номера ящика. */
    val BOX: String

    /** Название поля номера паллеты. */
    val PALLET: String?

    /** Название поля номера ячейки. */
    val CELL: String

    /** Название поля типа операции. */
    val OPERATION_TYPE: String

    /** Название поля веса тары. */
    val TARE: String

    /** Название поля признака комплекта. */
    val IS_KIT: String

    /** Название поля флага отключённой позиции. */
    val IS_DISABLED: String

    /** Название поля флага печати. */
    val IS_PRINTED: String

    /** Название поля комментария. */
    val COMMENT: String

    /** Название поля допуска. */
    val TOLERANCE: String

    /** Название поля лимита срока годности. */
    val LIMIT_EXPIRATION_DATE: String

    /** Название поля флага завершённой позиции. */
    val IS_FINISHED_ART: String

    /** Название поля флага завершённой ячейки. */
    val IS_FINISHED_CELL: String

    /** Название поля количества, выбранного по группе. */
    val GROUP_SELECTED_QTY: String
    /** Название поля лимита остатка. */
    val REST_LIMIT: String
    /** Название поля признака групповой строки. */
    val IS_GROUP_ROW: String
}
