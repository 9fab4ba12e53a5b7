/*
 * Dismiss handler for the negative commit sample that does nothing.
 */
package com.galnodex.datamobilex.ui.base.view

internal val NegativeCommitSheetSampleDismiss =
    {
    }
