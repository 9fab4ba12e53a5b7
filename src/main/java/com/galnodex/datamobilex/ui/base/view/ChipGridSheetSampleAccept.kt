/*
 * Accept handler that takes a nullable index and value and does nothing.
 */
package com.galnodex.datamobilex.ui.base.view

internal val ChipGridSheetSampleAccept =
    { index: Int?, value: String? ->
    }
