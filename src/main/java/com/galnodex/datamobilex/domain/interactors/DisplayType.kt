/*
 * Three display kinds as named constants, in declaration order.
 */
package com.galnodex.datamobilex.domain.interactors

enum class DisplayType {
    SNACKBAR,
    DIALOG,
    BOTTOM_SHEET
}
