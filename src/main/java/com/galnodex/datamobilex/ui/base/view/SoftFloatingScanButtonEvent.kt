package com.galnodex.datamobilex.ui.base.view

/**
 * Перечисление, представляющее возможные события нажатия на плавающую кнопку сканирования.
 */
enum class SoftFloatingScanButtonEvent {
    /**
     * The declaration order fixes each ordinal.
     */
    CLICK,
    TOUCH_DOWN,
    TOUCH_UP
}
