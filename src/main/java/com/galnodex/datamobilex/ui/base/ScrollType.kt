package com.galnodex.datamobilex.ui.base

/**
 * Тип компонента, который способен обрабатывать скролл (прокрутку).
 * Используется для разграничения логики обработки жестов скролла при использовании [LazyColumn]
 * [LazyRow] или [usual] composables, таких как [Column] и [Row], которые требуют модификатора [scroll].
 */
enum class ScrollType {
    /**
     * LazyScrollDescription reports LAZY; USUAL is for scroll-modifier containers.
     */
    USUAL,
    LAZY,
}
