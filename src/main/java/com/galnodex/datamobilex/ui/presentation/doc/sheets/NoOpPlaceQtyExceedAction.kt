package com.galnodex.datamobilex.ui.presentation.doc.sheets

/** Shared no-op callback for the place-quantity-exceed sheet. */
val noOpPlaceQtyExceedAction: () -> Unit = {}
