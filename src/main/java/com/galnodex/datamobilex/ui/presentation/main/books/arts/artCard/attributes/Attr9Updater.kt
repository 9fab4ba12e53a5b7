package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

/**
 * Функция, используемая для обновления значения атрибута.
 *
 * Эта лямбда-функция принимает новое значение для девятого атрибута и вызывает метод в ViewModel для обновления этого атрибута.
 *
 * @param viewModel ViewModel, которое управляет состоянием и логикой обновления атрибута.
 * @param screenState Состояние экрана, которое содержит информацию о текущем элементе.
 */
class Attr9Updater(
    private val viewModel: AttributesViewModel,
    private val screenState: ArtAttributesScreenState,
) : (String) -> Unit {
    /**
     * Лямбда-метод для обновления девятого атрибута.
     *
     * Метод принимает новое значение для девятого атрибута и вызывает метод в ViewModel для обновления этого атрибута.
     *
     * @param attr9Value Новое значение для девятого атрибута.
     */
    override fun invoke(attr9Value: String) {
        // The art is read from the screen state at the moment of the edit, not when the updater
        // was built, so the ninth attribute goes to the art currently shown. The value is passed
        // as typed.
        viewModel.updateAttr9(
            art = screenState.art,
            attr9 = attr9Value,
        )
    }
}
