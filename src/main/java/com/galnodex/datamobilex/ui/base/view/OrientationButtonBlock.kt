/*
 * Enumerates the two orientations, VERTICAL and HORIZONTAL, for a button block.
 */
package com.galnodex.datamobilex.ui.base.view

enum class OrientationButtonBlock {
    VERTICAL, HORIZONTAL
}
