package com.galnodex.datamobilex.ui.presentation.doc.sheets

/** Empty action for the doc details sheet. */
internal fun emptyDocSheetAction() = Unit
