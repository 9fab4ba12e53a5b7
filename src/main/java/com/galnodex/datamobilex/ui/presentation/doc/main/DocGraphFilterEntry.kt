/*
 * Shows the document filter screen, passing barcode args, scan info, a back stack flag and the
 * entry's saved state handle straight through. It renders whatever arguments are present and does
 * not check for missing ones.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterScreen

internal object DocGraphFilterEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val docFilterScanArgs =
            backStackEntry.arguments?.getParcelable<BarcodeArgs>("barcode_args")
        val savedStateHandle = backStackEntry.savedStateHandle
        // This is false both when the key is absent and, through the elvis fallback, when the
        // arguments bundle itself is null.
        val isFromBackStack =
            backStackEntry.arguments?.getBoolean("is_from_back_stack", false)
                ?: false
        val scanInfo = backStackEntry.arguments?.getParcelable<ScanInfo>("scan_info")
        DocFilterScreen(
            savedStateHandle = savedStateHandle,
            args = docFilterScanArgs,
            isFromBackStack = isFromBackStack,
            scanInfo = scanInfo
        )
    }
}
