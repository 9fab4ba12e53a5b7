package com.galnodex.datamobilex.data.db.consts

/**
 * Константы для таблицы настроек шаблонов (template_settings).
 *
 * Таблица содержит настройки, связанные с шаблонами документов, такие как:
 * - режимы создания и обработки документов;
 * - настройки формы отображения и редактирования;
 * - настройки EGAIS, маркировки, мультидокументности и других функций.
 *
 * Может использоваться для настройки поведения интерфейса и бизнес-логики
 * в зависимости от выбранного шаблона документа.
 */
object DbTemplateSettingsConst : BaseDbConst() {
    /**
     * Имя таблицы в базе данных.
     */
    override val TABLE = "template_settings"

    /**
     * Название поля идентификатора шаблона.
     */
    const val TEMPLATE_ID: String = "template_id"

    /**
     * Название поля ID документа.
     */
    const val DOC_OUT_ID: String = "doc_out_id"

    /**
     * Название поля избранной операции.
     */
    const val FAVORITE_OPERATION: String = "favorite_operation"

    /**
     * Название поля списка избранных действий.
     */
    const val FAVORITE_ACTIONS: String = "favorite_actions"

    /**
     * Название поля обязательности выбора клиента.
     */
    const val IS_CLIENT_REQUIRED: String = "is_client_required"

    /**
     * Название поля обязательности выбора склада.
     */
    const val IS_WAREHOUSE_REQUIRED: String = "is_warehouse_required"

    /**
     * Название поля запрета ручной смены клиента.
     */
    const val IS_DISABLE_MANUAL_CHANGE_CLIENT: String = "is_disable_manual_change_client"

    /**
     * Название поля запрета смены клиента сканером.
     */
    const val IS_DISABLE_READER_CHANGE_CLIENT: String = "is_disable_reader_change_client"

    /**
     * Название поля разрешения создания документа на устройстве.
     */
    const val IS_ALLOW_CREATE_ON_DEVICE: String = "is_allow_create_on_device"

    /**
     * Название поля запрета ручной смены склада.
     */
    const val IS_DISABLE_MANUAL_CHANGE_WAREHOUSE: String = "is_disable_manual_change_warehouse"

    /**
     * Название поля режима создания документа.
     */
    const val CREATE_MODE: String = "create_mode"

    /**
     * Название поля режима обработки документа.
     */
    const val PROCESS_TYPE: String = "process_type"

    /**
     * Название поля использования сканера 1-го трека.
     */
    const val IS_READER_TRACK_1_USE: String = "is_reader_track_1_use"

    /**
     * Название поля использования сканера 2-го трека.
     */
    const val IS_READER_TRACK_2_USE: String = "is_reader_track_2_use"

    /**
     * Название поля использования сканера 3-го трека.
     */
    const val IS_READER_TRACK_3_USE: String = "is_reader_track_3_use"

    /**
     * Название поля проверки остатков срока годности.
     */
    const val IS_CHECK_REMAINING_EXPIRATION_DATE: String = "is_check_remaining_expiration_date"

    /**
     * Название поля режима формирования списка упаковок.
     */
    const val PACK_LIST_GENERATE_MODE: String = "pack_list_generate_mode"

    /**
     * Название поля использования шаблонов штрихкодов.
     */
    const val IS_USE_BARCODE_TEMPLATES: String = "is_use_barcode_templates"

    /**
     * Название поля использования второго склада.
     */
    const val IS_USE_SECOND_WAREHOUSE: String = "is_use_second_warehouse"

    /**
     * Название поля загрузки строк при открытии документа.
     */
    const val IS_LOAD_ROWS_ON_OPEN_DOC: String = "is_load_rows_on_open_doc"

    /**
     * Название поля использования множественных SN.
     */
    const val IS_MULTI_SN_LOGIC: String = "is_multi_sn_logic"

    /**
     * Название поля возможности пропуска упаковки.
     */
    const val IS_CAN_SKIP_PACK: String = "is_can_skip_pack"

    /**
     * Название поля выгрузки завершённого документа.
     */
    const val IS_UNLOAD_COMPLETED_DOC: String = "is_unload_completed_doc"

    /**
     * Название поля режима быстрого сканирования.
     */
    const val IS_FAST_SCAN_MODE: String = "is_fast_scan_mode"

    /**
     * Название поля использования пользовательских фильтров.
     */
    const val IS_USE_USER_FILTERS: String = "is_use_user_filters"

    /**
     * Название поля необходимости подтверждения КМ.
     */
    const val NEED_CONFIRM_KM: String = "need_confirm_km"

    /**
     * Название поля использования формы с возможностью группового выбора.
     */
    const val IS_GROUP_SELECTION_FORMS: String = "is_group_selection_forms"

    /**
     * Название поля обновления форм с сервера.
     */
    const val IS_UPDATE_FORMS_FROM_SERVER: String = "is_update_forms_from_server"

    /**
     * Название поля признака документа с маркировкой.
     */
    const val IS_MARKING_DOC: String = "is_marking_doc"

    /**
     * Название поля использования всех штрихкодов.
     */
    const val IS_USE_ALL_BARCODES: String = "is_use_all_barcodes"
    /**
     * Название поля режима уникальности штрихкодов.
     */
    const val UNIQUE_BARCODE_MODE: String = "unique_barcode_mode"
    /**
     * Название поля режима ввода DataMatrix.
     */
    const val ENTER_DATA_MATRIX_MODE: String = "egais_enter_data_matrix_mode"
    /**
     * Название поля режима ввода PDF417.
     */
    const val ENTER_PDF417_BARCODE_MODE: String = "egais_enter_pdf417_barcode_mode"

    /**
     * Название поля использования онлайн-каталога номенклатуры.
     */
    const val ONLINE_ARTS_CATALOG: String = "online_arts_catalog"

    /**
     * Название поля приоритета поиска по штрихкоду.
     */
    const val SEARCH_BARCODE_PRIORITY: String = "search_barcode_priority"

    /**
     * Название поля действия с новой номенклатурой.
     */
    const val NEW_ART_ACTION: String = "new_art_action"

    /**
     * Название поля режима выборочной проверки упаковок.
     */
    const val SELECTIVE_CHECK_PACK_MODE: String = "selective_check_pack_mode"

    /**
     * Название поля обязательности количества упаковки.
     */
    const val REQUIRED_PACK_QTY: String = "required_pack_qty"

    /**
     * Название поля удаления остаточного количества задания.
     */
    const val IS_DELETE_LEFT_TASK_QTY: String = "is_delete_left_task_qty"

    /**
     * Название поля проверки единицы измерения по заданию.
     */
    const val IS_CHECK_UNIT_TASK: String = "is_check_unit_task"

    /**
     * Название поля выгрузки завершённых дочерних документов.
     */
    const val IS_UNLOAD_COMPLETED_CHILD_DOC: String = "is_unload_completed_child_doc"

    /**
     * Название поля добавления номенклатур по одной.
     */
    const val IS_FROM_SELECT_TO_INSERT_ART_BY_ART: String = "is_from_select_to_insert_art_by_art"

    /**
     * Название поля уведомления о получении документа.
     */
    const val IS_NOTIFY_GETTING_DOC: String = "is_notify_getting_doc"

    /**
     * Название поля сканирования номенклатуры несколько раз.
     */
    const val IS_SCAN_ART_AGAIN: String = "is_scan_art_again"

    /**
     * Название поля проигрывания звука мультидокумента.
     */
    const val IS_PLAY_MULTI_DOC_SOUND: String = "is_play_multi_doc_sound"

    /**
     * Название поля загрузки журнала документа.
     */
    const val IS_LOAD_DOC_LOGS: String = "is_load_doc_logs"

    /**
     * Название поля использования справки А (ЕГАИС).
     */
    const val IS_USE_BLANK_A: String = "egais_is_use_blank_a"

    /**
     * Название поля использования справки Б (ЕГАИС).
     */
    const val IS_USE_BLANK_B: String = "egais_is_use_blank_b"

    /**
     * Название поля использования даты розлива (ЕГАИС).
     */
    const val IS_USE_BOTTLING_DATE: String = "egais_is_use_bottling_date"

    /**
     * Название поля сверки ЕГАИС.
     */
    const val IS_EGAIS_COMPARE: String = "egais_is_compare"

    /**
     * Название поля проверки марки ЕГАИС на сервере.
     */
    const val IS_CHECK_EGAIS_MARK_ON_SERVER: String = "egais_is_check_egais_mark_on_server"

    /**
     * Название поля получения даты розлива с сервера.
     */
    const val IS_GET_BOTTLING_DATE_FROM_SERVER: String = "egais_is_get_bottling_date_from_server"

    /**
     * Название поля таймаута мультидокумента.
     */
    const val MULTI_DOC_TIMEOUT: String = "multi_doc_timeout"

    /**
     * Название поля использования режима OSU.
     */
    const val USE_OSU_MODE: String = "use_osu_mode"

    /**
     * Название поля [IS_USE_SELECT_LOG_AS_INSERT_TASK].
     * Используется ли журнал отбора в качестве задания на добавление.
     */
    const val IS_USE_SELECT_LOG_AS_INSERT_TASK: String = "is_use_select_log_as_insert_task"

    /**
     * Название поля признака мультидокумента.
     */
    const val IS_MULTI_DOC: String = "is_multi_doc"
    /**
     * Название поля признака документа ЕГАИС.
     */
    const val IS_USE_EGAIS: String = "is_egais_doc"
    /**
     * Название поля [MARKING_CHECK_KI_SOURCE].
     * Источник проверки кода идентификации.
     */
    const val MARKING_CHECK_KI_SOURCE: String = "marking_check_ki_source"
    /**
     * Название поля [MARKING_CHECK_KM_OWNER_ACTION].
     * Действие при проверке владельца кода маркировки.
     */
    const val MARKING_CHECK_KM_OWNER_ACTION: String = "marking_check_km_owner_action"
    /**
     * Название поля [MARKING_CHECK_TASK_MODE].
     * Режим проверки задания.
     */
    const val MARKING_CHECK_TASK_MODE: String = "marking_check_task_mode"
    /**
     * Название поля [MARKING_CHECK_KM_STATUS_ACTION].
     * Действие при проверке статуса кода маркировки.
     */
    const val MARKING_CHECK_KM_STATUS_ACTION: String = "marking_check_km_status_action"
    /**
     * Название поля [MARKING_ALLOWED_STATUSES].
     * Допустимые статусы кода маркировки.
     */
    const val MARKING_ALLOWED_STATUSES: String = "marking_allowed_statuses"

    /**
     * Название поля [MARKING_WITHOUT_KM_ENTER_TYPE].
     * Способ ввода без кода маркировки.
     */
    const val MARKING_WITHOUT_KM_ENTER_TYPE: String = "marking_without_km_enter_type"
    /**
     * Название поля [MARKING_IS_EAN_EQUALS_GTIN].
     * Считать, что ШК номенклатуры равен GTIN номенклатуры.
     */
    const val MARKING_IS_EAN_EQUALS_GTIN: String = "marking_is_ean_equals_gtin"
    /**
     * Название поля [MARKING_EAN_SCAN_TYPE] - тип сканирования EAN.
     */
    const val MARKING_EAN_SCAN_TYPE: String = "marking_ean_scan_type"
    /**
     * Название поля [MARKING_SN_SOURCE]
     * Источник серийного номера.
     */
    const val MARKING_SN_SOURCE: String = "marking_sn_source"
    /**
     * Название поля [MARKING_IS_SCAN_KM_ONLY]
     * Сканирование только КМ.
     */
    const val MARKING_IS_SCAN_KM_ONLY: String = "marking_is_scan_km_only"
    /**
     * Название поля [MARKING_IS_ONLY_MARK_ART]
     * Только маркируемая номенклатура.
     */
    const val MARKING_IS_ONLY_MARK_ART: String = "marking_is_only_mark_art"
    /**
     * Название поля [MARKING_IS_SEARCH_BY_KM]
     * Поиск номенклатуры по КМ.
     */
    const val MARKING_IS_SEARCH_BY_KM: String = "marking_is_search_by_km"
    /**
     * Название поля [IS_USE_ADDITIONAL_FORMS].
     * Указывает, можно ли использовать дополнительные формы.
     */
    const val IS_USE_ADDITIONAL_FORMS: String = "is_use_additional_forms"
}
