/*
 * Label lambda that returns each value unchanged and ignores its index.
 */
package com.galnodex.datamobilex.ui.base.view

internal val ChipGridSheetSampleItemText =
    { index: Int, value: String ->
        value
    }
