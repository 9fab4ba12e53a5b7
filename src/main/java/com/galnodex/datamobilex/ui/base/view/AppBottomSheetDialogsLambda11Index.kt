package com.galnodex.datamobilex.ui.base.view

/**
 * Ignores the index and uses each item's own text as its selected label.
 */
internal val `AppBottomSheetDialogsLambda$11$index` =
    { index: Int, value: String ->
        value
    }
