package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color

/**
 * Состояние основного экрана приложения
 * */
interface AppScreenState {

    /**
     * Доступен ли для сканирования
     * */
    var canScan: Boolean

    /**
     * Показывать ли программную кнопку сканирования на плавающей кнопке FAB
     * */
    var hasSoftFloatingScanButton: Boolean

    /**
     * Имеет ли плавающие индикаторы
     * */
    var isHasFloatingIndicators: Boolean

    /**
     * Цвет навигационной панели
     * */
    var systemBarsColor: Color

    /**
     * Цвет строки статуса
     * */
    var statusBarColor: Color

    /**
     * Активные плавающие индикаторы
     * */
    val floatingIndicators: SnapshotStateList<AppFloatingIndicator>

    /**
     * Отображаемые поверх основного контента слои
     * */
    val overlayContent: Map<String, ScreenOverlay>

    /**
     * Назначение сканирования штрихкода из экрана
     * */
    val barcodeScanDestination: ScanDestination

    /**
     * Назначение сканирования rfid из экрана
     * */
    val rfidScanDestination: ScanDestination

    /**
     * Назначение сканирования. Для правильной работы нужно правильно подставлять значение
     * в зависимости от того, куда происходит сканирование. В корневой контент или в контент
     * внутреннего боттом шита.
     * */
    enum class ScanDestination(val id: Int) {
        /**
         * Сканировать в корневой (экранный) контент
         * */
        MAIN(0),

        /**
         * Сканировать во внутренний боттом шит
         * */
        INNER_BOTTOM_SHEET(1),
    }

    /**
     * Показать индикатор на экране
     * */
    fun showFloatingIndicator(indicator: AppFloatingIndicator, isShow: Boolean)

    /**
     * Очистить текущие и установить новые плавающие индикаторы
     * */
    fun setupFloatingIndicators(indicators: List<AppFloatingIndicator>)

    /**
     * Скрыть все плавающие индикаторы
     * */
    fun hideFloatingIndicators()

    /**
     * Добавить слой поверх основного контента на экране
     * */
    fun addOverlay(key: String, content: @Composable () -> Unit)

    /**
     * Удалить слой, добавленный поверх основного контента на экране
     * */
    fun removeOverlay(key: String)

    /**
     * Применить назначение сканирования по штрихкоду.
     * Отсюда будет определятся куда доставлять данные штрихкода
     */
    fun applyBarcodeScanDestination(value: ScanDestination)

    /**
     * Применить назначение сканирования по rfid.
     * Отсюда будет определятся куда доставлять данные rfid
     */
    fun applyRfidScanDestination(value: ScanDestination)

    /**
     * Описание слоя поверх контента экрана
     * */
    data class ScreenOverlay(val content: @Composable () -> Unit)
}
