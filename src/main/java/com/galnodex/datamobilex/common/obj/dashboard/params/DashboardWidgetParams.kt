package com.galnodex.datamobilex.common.obj.dashboard.params

/**
 * Представляет параметры для виджета дашборда.
 *
 * `DashboardWidgetParams` является sealed-интерфейсом, который группирует
 * различные типы параметров виджетов на дашборде. Каждый конкретный тип
 * параметров инкапсулирует свой набор атрибутов.
 */
sealed interface DashboardWidgetParams {
    /**
     * Параметры для виджета избранных операций.
     *
     * @property fastAccess Параметры для ссылки быстрого доступа.
     * @property checkKi Параметры для ссылки на проверку КИ.
     * @property scanner Параметры для ссылки на сканер.
     * @property rfidSearch Параметры для ссылки на поиск RFID.
     * @property printTickets Параметры для ссылки на печать этикеток.
     */
    data class FavoriteOperations(
        val fastAccess: WidgetUsualElement,
        val checkKi: WidgetUsualElement,
        val scanner: WidgetUsualElement,
        val rfidSearch: WidgetUsualElement,
        val printTickets: WidgetUsualElement
    ) : DashboardWidgetParams

    /**
     * Параметры для виджета быстрых действий.
     *
     * @property loadData Параметры для ссылки на загрузку данных.
     */
    data class QuickActions(
        val loadData: WidgetUsualElement
    ) : DashboardWidgetParams

    /**
     * Параметры для виджета документов.
     *
     * @property rowCount Количество отображаемых строк.
     * @property limit Максимальное количество документов для отображения (опционально).
     */
    sealed class Docs(
        open val rowCount: Int,
        open val limit: Int?
    ) : DashboardWidgetParams {
        /**
         * Параметры для виджета "Новые документы".
         */
        data class NewDocs(
            override val rowCount: Int,
            override val limit: Int?
        ) : Docs(rowCount, limit)

        /**
         * Параметры для виджета "Закрепленные документы".
         */
        data class PinnedDocs(
            override val rowCount: Int,
            override val limit: Int?
        ) : Docs(rowCount, limit)

        /**
         * Параметры для виджета "Последние документы".
         */
        data class LastDocs(
            override val rowCount: Int,
            override val limit: Int?
        ) : Docs(rowCount, limit)
    }
}
