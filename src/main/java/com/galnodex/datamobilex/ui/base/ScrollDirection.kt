/*
 * Sealed marker type returned by getScrollDirection; its body declares no members.
 */
package com.galnodex.datamobilex.ui.base

sealed interface ScrollDirection {
}
