package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

/**
 * Функция, используемая для обновления значения атрибута.
 *
 * Эта лямбда-функция принимает новое значение для восьмого атрибута и вызывает метод в ViewModel для обновления этого атрибута.
 *
 * @param viewModel ViewModel, которое управляет состоянием и логикой обновления атрибута.
 * @param screenState Состояние экрана, которое содержит информацию о текущем элементе.
 */
class Attr8Updater(
    private val viewModel: AttributesViewModel,
    private val screenState: ArtAttributesScreenState,
) : (String) -> Unit {
    /**
     * Лямбда-метод для обновления восьмого атрибута.
     *
     * Метод принимает новое значение для восьмого атрибута и вызывает метод в ViewModel для обновления этого атрибута.
     *
     * @param attr8Value Новое значение для восьмого атрибута.
     */
    override fun invoke(attr8Value: String) {
        // The art is read from the screen state at the moment of the edit, not when the updater
        // was built, so the eighth attribute goes to the art currently shown. The value is passed
        // as typed.
        viewModel.updateAttr8(
            art = screenState.art,
            attr8 = attr8Value,
        )
    }
}
