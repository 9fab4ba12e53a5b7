/*
 * Shows the details card for a kit inside a column layout. It passes the kit's details, document
 * and view data to DocDetailsCardContent, and decides whether an image is shown. It also turns a
 * tap on the art name into a bottom sheet that displays that name. Opening the sheet is launched
 * on the supplied coroutine scope, so the tap handler returns at once.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailsCardContent
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class KitDetailsCardContent(
    private val kitInfo: DocInfo.KitInfo,
    private val screenState: DocFilterScreenState,
    private val licenseProvider: LicenseProvider,
    private val doc: Doc,
    private val viewData: DocDetailCardViewData,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) {
    /**
     * Declared as a ColumnScope extension operator, so it can only be invoked where a ColumnScope
     * receiver is in scope.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // The image is shown when the screen state allows images or the license is in demo mode.
        // It uses the first art image, or none when the list is null or empty, and the limit is
        // always shown.
        DocDetailsCardContent(
            modifier = Modifier.fillMaxWidth(),
            docDetails = kitInfo.details,
            doc = doc,
            viewData = viewData,
            isNeedShowImage = screenState.isImagesAllowed || licenseProvider.isDemoMode(),
            image = screenState.artImages?.firstOrNull()?.toFile(),
            isNeedShowLimit = true,
            onShowArtName = { artName ->
                coroutineScope.launch {
                    // Wrapping the name in a vertically scrollable title keeps long art names
                    // readable inside the sheet.
                    val content = AppBottomSheetState.Content.Usual(
                        dataContent = {
                            TitleText(
                                text = artName,
                                modifier = Modifier.verticalScroll(rememberScrollState())
                            )
                        }
                    )
                    // Runs inside the launched coroutine on coroutineScope, not in the composition
                    // itself.
                    bottomSheetState.show(content)
                }
            }
        )
    }
}
