/*
 * Reads the same argument keys as the additional-form entry and passes them to
 * DocSelectAdditionalFormGroupScreen, so one argument set can serve both destinations. Every
 * argument may be null, and the screen is composed whatever is missing.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection.DocSelectAdditionalFormGroupScreen

internal object DocGraphAdditionalFormGroupSelectionEntry {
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

            DocSelectAdditionalFormGroupScreen(
                data = docFormNavigationData,
                args = barcodeArgs,
                details = docDetails,
                info = scanInfo,
                isFromBackStack = isFromBackStack
            )
            Unit
        }
}
