package com.galnodex.datamobilex.data.db.consts

/** Константы таблицы "Строк документа" */
object DbDocDetailsConst {
    // имя таблицы текущего лога документа
    const val CURRENT_LOG_TABLE_NAME = "TableName"

    /** Уникальный идентификатор строки документа */
    const val ROW_ID = "RowID"

    /** Уникальный идентификатор Родительского документа */
    const val DOC_ID = "DocID"

    /** Уникальный идентификатор Номенклатуры */
    const val ART_ID = "ArtID"

    /** Уникальный код Номенклатуры */
    const val ART_ID2 = "ArtID2"

    /** Наименование Номенклатуры */
    const val ART_NAME = "ArtName"

    /** Уникальный номер или код индивидуального учета номенклатуры */
    const val SN = "SN"

    /** Количество */
    const val QTY = "Qty"

    /** Вес */
    const val WEIGHT = "weight"

    /** Тара */
    const val TARE = "tare"

    /** Баркод */
    const val BARCODE = "Barcode"

    /** Декодированный баркод pdf417 */
    const val DECODED_BARCODE_PDF = "DecodedBarcodePDF"

    /** Баркод pdf417 */
    const val BARCODE_PDF = "BarcodePDF"

    /** Полный(без урезки) баркод dataMatrix */
    const val BARCODE_DATAMATRIX = "BarcodeDataMatrix"

    // Дополнительное значение сканируемого кода
    const val SN2 = "SN2"

    /** Цена */
    const val PRICE = "Price"

    /** Товарный пакет (поле для хранения уникального номера упаковки) */
    const val PACK = "Pack"

    /** Атрибут пакета - короб, палета */
    const val PACK_ATTRS = "PackAttrs"

    /** уникальный номер короба */
    const val BOX_PACK = "BoxPack"

    const val BOX_QTY = "box_qty"

    /** уникальный номер Паллеты */
    const val PALLET = "Pallet"

    /** Количество товара в одном пакете (упаковке) */
    const val QTY_IN_PACK = "qty_in_pack"

    /** Количество по заданию */
    const val TASK_QTY = "taskQty"

    /** Идентификатор родительской строки */
    const val PARENT_ID = "ParentId"

    /** Бланк А */
    const val BLANK_A = "BlankA"

    /** Бланк Б */
    const val BLANK_B = "BlankB"

    /** Поле для хранения уникального номера ячейки */
    const val CELL = "cell"

    /** Признак того что строка завершена */
    const val IS_FINISHED_ART = "IsFinishedArt"

    /** Признак того что строка - паллета */
    const val IS_PALLET_ART = "IsPalletArt"

    /** Код ЕГАИС для номенклатуры */
    const val EGAIS_ART_ID = "EgaisArtId"

    /** Наименование ЕГАИС для номенклатуры */
    const val EGAIS_ART_NAME = "EgaisArtName"

    /** GS1 баркод */
    const val GS1_BARCODE = "gs1Barcode"

    /** RAW баркод */
    const val RAW_BARCODE = "rawBarcode"

    /** Тип строки задания пересчета */
    const val ROW_TASK_TYPE = "row_task_type"

    /** Ограничение по заданию */
    const val TASK_LIMIT = "tasklimit"

    /** Дата изменения строки */
    @Deprecated(message = "Deprecated due refactoring")
    const val DATE_ROW = "DateRow"

    /** пользователь */
    const val USER_NAME = "UserName"

    /** Комментарий к строке */
    const val COMMENT = "Comment"

    /** Дата розлива */
    const val DATE_BOTTLING = "DateBottling"

    /** Признак изменения цены */
    const val CHANGED_PRICE = "ChangedPrice"

    /** Признак отправки строки */
    const val IS_SEND = "IsSend"

    /** Время создания строки */
    const val CREATED_AT = "created_at"

    /** Время обновления строки */
    const val UPDATED_AT = "updated_at"

    /** Тип операции */
    const val OPERATION_TYPE = "operation_type"

    /** Счетчик сканирований */
    const val SCAN_COUNTER = "scanCounter"

    /** id документа лога комплектации */
    const val DOC_KIT_DOC_ID = "doc_kit_log_doc_id"

    /** id лога комплектации */
    const val DOC_KIT_LOG_ID = "doc_kit_log_id"

    /** ID Номенклатуры, с которой сравнивается текущий артикул */
    const val COMPARED_ART_ID = "compared_art_id"

    /**
     * Holds the same string as ART_PRICE_1 below, so PRICE_1 and ART_PRICE_1 name one column; the
     * same goes for PRICE_2 and PRICE_3.
     */
    const val PRICE_1 = "art_price_1"

    const val PRICE_2 = "art_price_2"

    const val PRICE_3 = "art_price_3"

    /**
     * The kit_log_ prefix keeps these apart from the barcode, barcode_raw and barcode_gs1 columns
     * that doc_logs has under its own names.
     */
    const val KIT_LOG_ART_ID = "kit_log_art_id"

    const val KIT_LOG_BARCODE = "kit_log_barcode"

    const val KIT_LOG_BARCODE_RAW = "kit_log_barcode_raw"

    const val KIT_LOG_BARCODE_GS1 = "kit_log_barcode_gs1"

    const val KIT_LOG_BARCODE_FULL = "kit_log_barcode_full"

    const val KIT_LOG_IS_MARKING = "kit_log_is_marking"

    const val KIT_LOG_OPERATION_TYPE = "kit_log_operation_type"

    /**
     * Carries the doc_tasks is_kit flag under a task_ prefix, so it cannot be confused with a
     * log-side value.
     */
    const val TASK_IS_KIT = "task_is_kit"

    const val KIT_SELECTED_ITEMS_QTY = "kit_selected_items_qty"

    /**
     * Same string as DbDocLogConst.SN_FULL, so this name matches the doc_logs column directly.
     */
    const val SN_FULL = "sn_full"

    /**
     * Both doc_tasks and doc_logs call these columns unit_id, unit_qty, unit_name and unit_coef.
     * The task_ and log_ prefixes keep the two sets distinct in one row.
     */
    const val TASK_UNIT_ID = "task_unit_id"

    const val TASK_UNIT_QTY = "task_unit_qty"

    const val TASK_UNIT_NAME = "task_unit_name"

    const val TASK_UNIT_COEF = "task_unit_coef"

    const val PRINT_TEMPLATE_NAME = "print_template_name"

    const val LIMIT_EXPIRATION_DATE = "limit_expiration_date"

    /**
     * These are the log-side counterparts of the task_unit_ names above.
     */
    const val LOG_UNIT_ID = "log_unit_id"

    const  val LOG_UNIT_QTY = "log_unit_qty"

    const  val LOG_UNIT_COEF = "log_unit_coef"

    const  val LOG_UNIT_NAME = "log_unit_name"

    /**
     * Same strings as DbDocLogConst.ART_PRICE_1..3 and as PRICE_1..3 above. Renaming one changes
     * the column all of them point to.
     */
    const val ART_PRICE_1 = "art_price_1"

    const val ART_PRICE_2 = "art_price_2"

    const val ART_PRICE_3 = "art_price_3"

    // остаток номенклатуры
    const val ART_REST = "art_rest"

    // тип номенклатуры
    const val ART_TYPE = "art_type"

    object Query {
        const val ART_ID = ""
    }
}
