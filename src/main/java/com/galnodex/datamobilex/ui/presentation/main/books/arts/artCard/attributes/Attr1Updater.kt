package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

/**
 * Функция, используемая для обновления значения атрибута.
 *
 * Эта лямбда-функция принимает новое значение для первого атрибута и вызывает метод в ViewModel для обновления этого атрибута.
 *
 * @param viewModel ViewModel, которое управляет состоянием и логикой обновления атрибута.
 * @param screenState Состояние экрана, которое содержит информацию о текущем элементе.
 */
class Attr1Updater(
    private val viewModel: AttributesViewModel,
    private val screenState: ArtAttributesScreenState,
) : (String) -> Unit {
    /**
     * Лямбда-метод для обновления первого атрибута.
     *
     * Метод принимает новое значение для первого атрибута и вызывает метод в ViewModel для обновления этого атрибута.
     *
     * @param attr1Value Новое значение для первого атрибута.
     */
    override fun invoke(attr1Value: String) {
        // The art is read from the screen state at the moment of the edit, not when the updater
        // was built, so the first attribute goes to the art currently shown. The value is passed
        // as typed.
        viewModel.updateAttr1(
            art = screenState.art,
            attr1 = attr1Value,
        )
    }
}
