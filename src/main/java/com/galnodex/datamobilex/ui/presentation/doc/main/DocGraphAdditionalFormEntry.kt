/*
 * Reads the additional-form navigation arguments from the back-stack entry's Bundle and passes
 * them to DocEnterAdditionalFormScreen. Every value is optional: a missing Bundle or key gives
 * null, so the screen is always composed and has to handle absent data itself.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.form.DocEnterAdditionalFormScreen

internal object DocGraphAdditionalFormEntry {
    val content: @Composable (NavBackStackEntry) -> Unit =
        { backStackEntry: NavBackStackEntry ->
            val docFormNavigationData: DocFormNavigationData? =
                backStackEntry.arguments?.getParcelable<DocFormNavigationData>(
                    "navigation_data_arg"
                )

            val barcodeArgs: BarcodeArgs? =
                backStackEntry.arguments?.getParcelable("barcode_args")

            val docDetails: DocDetails? =
                backStackEntry.arguments?.getParcelable<DocDetails>("doc_details")

            val scanInfo: ScanInfo? =
                backStackEntry.arguments?.getParcelable<ScanInfo>("scan_info")

            val isFromBackStack =
                backStackEntry.arguments?.getBoolean("is_from_back_stack", false) ?: false

            DocEnterAdditionalFormScreen(
                data = docFormNavigationData,
                args = barcodeArgs,
                details = docDetails,
                scanInfo = scanInfo,
                isFromBackStack = isFromBackStack
            )
            Unit
        }
}
