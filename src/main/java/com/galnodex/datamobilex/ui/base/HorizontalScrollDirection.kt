/*
 * Two horizontal values, left and right, implementing ScrollDirection.
 */
package com.galnodex.datamobilex.ui.base

/**
 * Направления горизонтальной прокрутки
 */
enum class HorizontalScrollDirection : ScrollDirection {
    LEFT,
    RIGHT;
}
