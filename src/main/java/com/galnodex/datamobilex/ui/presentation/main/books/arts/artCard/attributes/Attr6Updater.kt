package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

/**
 * Функция, используемая для обновления значения атрибута.
 *
 * Эта лямбда-функция принимает новое значение для шестого атрибута и вызывает метод в ViewModel для обновления этого атрибута.
 *
 * @param viewModel ViewModel, которое управляет состоянием и логикой обновления атрибута.
 * @param screenState Состояние экрана, которое содержит информацию о текущем элементе.
 */
class Attr6Updater(
    private val viewModel: AttributesViewModel,
    private val screenState: ArtAttributesScreenState,
) : (String) -> Unit {
    /**
     * Лямбда-метод для обновления шестого атрибута.
     *
     * Метод принимает новое значение для шестого атрибута и вызывает метод в ViewModel для обновления этого атрибута.
     *
     * @param attr6Value Новое значение для шестого атрибута.
     */
    override fun invoke(attr6Value: String) {
        // The art is read from the screen state at the moment of the edit, not when the updater
        // was built, so the sixth attribute goes to the art currently shown. The value is passed
        // as typed.
        viewModel.updateAttr6(
            art = screenState.art,
            attr6 = attr6Value,
        )
    }
}
