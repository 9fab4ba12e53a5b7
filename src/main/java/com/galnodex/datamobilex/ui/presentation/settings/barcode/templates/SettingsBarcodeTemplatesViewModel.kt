package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * ViewModel для экрана с настройками шаблонов штрихкодов.
 */
abstract class SettingsBarcodeTemplatesViewModel : BaseViewModel<SettingsBarcodeTemplatesViewModel.Event>() {
    /**
     * Загрузка настроек для экрана.
     */
    abstract fun loadBarcodeTemplates()

    /**
     * Выгрузка всех шаблонов штрихкодов.
     */
    abstract fun unloadBarcodeTemplates()

    /**
     * Удаление всех шаблонов штрихкодов.
     */
    abstract fun deleteAllBarcodeTemplates()

    /**
     * Удаление выбранного шаблона штрихкода.
     */
    abstract fun deleteBarcodeTemplate(barcodeTemplate: BarcodeTemplate)

    /**
     * Метод для сохранения типа детальной настройки String
     *
     * @param item Элемент настройки
     * @param value Сохраняемое значение
     */
    abstract fun save(item: SettingsItem.Detail.StringItem, value: String?)

    /**
     * Метод для сохранения типа детальной настройки Float
     *
     * @param item Элемент настройки
     * @param value Сохраняемое значение
     */
    abstract fun save(item: SettingsItem.Detail.FloatItem, value: Float?)

    /**
     * Метод для сохранения типа детальной настройки Int
     *
     * @param item Элемент настройки
     * @param value Сохраняемое значение
     */
    abstract fun save(item: SettingsItem.Detail.IntItem, value: Int?)

    /**
     * Метод для сохранения типа детальной настройки Boolean
     *
     * @param item Элемент настройки
     * @param value Сохраняемое значение
     */
    abstract fun save(item: SettingsItem.Detail.BooleanItem, value: Boolean)

    /**
     * Метод для сохранения типа детальной настройки List<T>
     *
     * @param item Элемент настройки
     * @param value Сохраняемое значение
     * @param selectedPosition Выбранная позиция
     */
    abstract fun <T> saveFromList(
        item: SettingsItem.Detail.ListItem<T>,
        value: T,
        selectedPosition: Int?
    )

    /**
     * События, публикуемые из [BaseViewModel].
     */
    sealed class Event : VMEvent {
        /**
         * Загрузка экрана.
         */
        object SettingsLoading : Event()

        /**
         * Загружены настройки для экрана.
         */
        class SettingsLoaded(
            val settings: List<SettingsItem>,
            val barcodeTemplates: List<BarcodeTemplate>
        ) : Event()

        /**
         * Запущена процедура выгрузки всех шаблонов штрихкодов.
         */
        object UnloadingAllBarcodeTemplates : Event()

        /**
         * Шаблоны штрихкодов успешно выгружены.
         */
        object UnloadedAllBarcodeTemplates : Event()

        /**
         * Ошибка при выгрузке шаблонов штрихкода.
         *
         * @param failure Ошибка, полученная при выгрузке шаблонов штрихкода.
         */
        data class ErrorUnloadAllBarcodeTemplates(val failure: Failure) : Event()

        /**
         * Запущена процедура удаления всех шаблонов штрихкодов.
         */
        object DeletingAllBarcodeTemplates : Event()

        /**
         * Все шаблоны штрихкодов успешно удалены.
         */
        object DeletedAllBarcodeTemplates : Event()

        /**
         * Ошибка при удалении всех шаблонов штрихкода.
         *
         * @param failure Ошибка, полученная при удалении всех шаблонов штрихкода.
         */
        data class ErrorDeleteAllBarcodeTemplates(val failure: Failure) : Event()
    }
}
