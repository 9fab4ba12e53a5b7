/*
 * Two placements, TOP and BOTTOM, with no other data attached.
 */
package com.galnodex.datamobilex.ui.base

enum class SnackbarAlignment {
    TOP,
    BOTTOM
}
