/*
 * Decides whether a scan aimed at a given destination belongs to the shown interface element: MAIN
 * accepts only MAIN scans, SUBFORM only INNER_BOTTOM_SHEET scans, and every other pairing returns
 * false.
 */
@file:JvmName("ScreenViewTypeKt")

package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.ui.base.view.AppScreenState

fun ScreenViewType.canScan(scanDestination: AppScreenState.ScanDestination): Boolean {
    return when (this) {
        ScreenViewType.MAIN -> {
            scanDestination == AppScreenState.ScanDestination.MAIN
        }

        ScreenViewType.SUBFORM -> {
            scanDestination == AppScreenState.ScanDestination.INNER_BOTTOM_SHEET
        }
    }
}
