/*
 * Two modes for a print action: opening a form, or printing.
 */
package com.galnodex.datamobilex.ui.presentation.doc

enum class DocDetailMenuListItemPrintMode {
    OPEN_FORM,
    DO_PRINT,
}
