/*
 * Positive action handler that takes no arguments and does nothing.
 */
package com.galnodex.datamobilex.ui.base.view

internal val PositiveNegativeCommitSheetSamplePositive =
    {
    }
