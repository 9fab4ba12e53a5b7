package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

/**
 * Функция, используемая для обновления значения атрибута.
 *
 * Эта лямбда-функция принимает новое значение для третьего атрибута и вызывает метод в ViewModel для обновления этого атрибута.
 *
 * @param viewModel ViewModel, которое управляет состоянием и логикой обновления атрибута.
 * @param screenState Состояние экрана, которое содержит информацию о текущем элементе.
 */
class Attr3Updater(
    private val viewModel: AttributesViewModel,
    private val screenState: ArtAttributesScreenState,
) : (String) -> Unit {
    /**
     * Лямбда-метод для обновления третьего атрибута.
     *
     * Метод принимает новое значение для третьего атрибута и вызывает метод в ViewModel для обновления этого атрибута.
     *
     * @param attr3Value Новое значение для третьего атрибута.
     */
    override fun invoke(attr3Value: String) {
        // The art is read from the screen state at the moment of the edit, not when the updater
        // was built, so the third attribute goes to the art currently shown. The value is passed
        // as typed.
        viewModel.updateAttr3(
            art = screenState.art,
            attr3 = attr3Value,
        )
    }
}
