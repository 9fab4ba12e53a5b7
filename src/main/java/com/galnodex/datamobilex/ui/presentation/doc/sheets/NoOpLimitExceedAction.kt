package com.galnodex.datamobilex.ui.presentation.doc.sheets

/** Shared no-op callback for the limit-exceed sheet. */
val noOpLimitExceedAction: () -> Unit = {}
