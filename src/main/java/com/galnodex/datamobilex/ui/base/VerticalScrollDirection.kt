/*
 * Up and down values returned by UsualScrollDescription.getScrollDirection.
 */
package com.galnodex.datamobilex.ui.base

enum class VerticalScrollDirection : ScrollDirection {
    UP,
    DOWN
}
