package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

/**
 * Функция, используемая для обновления значения атрибута.
 *
 * Эта лямбда-функция принимает новое значение для десятого атрибута и вызывает метод в ViewModel для обновления этого атрибута.
 *
 * @param viewModel ViewModel, которое управляет состоянием и логикой обновления атрибута.
 * @param screenState Состояние экрана, которое содержит информацию о текущем элементе.
 */
class Attr10Updater(
    private val viewModel: AttributesViewModel,
    private val screenState: ArtAttributesScreenState,
) : (String) -> Unit {
    /**
     * Лямбда-метод для обновления десятого атрибута.
     *
     * Метод принимает новое значение для десятого атрибута и вызывает метод в ViewModel для обновления этого атрибута.
     *
     * @param attr10Value Новое значение для десятого атрибута.
     */
    override fun invoke(attr10Value: String) {
        // The art is read from the screen state at the moment of the edit, not when the updater
        // was built, so the tenth attribute goes to the art currently shown. The value is passed
        // as typed.
        viewModel.updateAttr10(
            art = screenState.art,
            attr10 = attr10Value,
        )
    }
}
