package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState

/**
 * Данные для иконки очистки текстового поля.
 *
 * @param T Тип данных, используемый для представления значения.
 */
interface TextFieldClearIconData<T> {
    /**
     * Состояние текстового поля TextField.
     */
    val textState: MutableState<T>
    /**
     * Функция для проверки, является ли значение пустым.
     */
    val isEmpty: (T) -> Boolean
    /**
     * Действие, выполняемое при нажатии на иконку очистки.
     */
    val onClick: (() -> Unit)?
    /**
     * Значение по умолчанию для поля ввода.
     */
    val defaultValue: T?
}
