/*
 * Shows the card for the previously scanned article on the fast scan filter screen, headed by a
 * small negative-style chip. Content is a ColumnScope extension, so it must be called from inside
 * a Column. It passes the stored DocDetails, Doc and view data to DocDetailsCardContent. Whether
 * an image appears depends on the screen state and the license. Tapping the article name launches,
 * on the supplied coroutine scope, a bottom sheet that shows that name.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailsCardContent
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.negativeChipStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FastScanDetailsContent(
    private val screenState: DocFilterScreenState,
    private val licenseProvider: LicenseProvider,
    private val lastDocDetails: DocDetails,
    private val doc: Doc,
    private val viewData: DocDetailCardViewData,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) {
    @Composable
    fun ColumnScope.Content() {
        Chip(
            style = negativeChipStyle(ChipSize.SMALL),
            text = LocalResources.current.getString(R.string.title_doc_previous_scanned_art)
        )
        // Only the first article image is used, converted with toFile. A null or empty artImages
        // list leaves the image null.
        val image = screenState.artImages?.firstOrNull()?.toFile()
        // Demo mode shows images even when the screen state does not allow them.
        val isImagesAllowed = screenState.isImagesAllowed || licenseProvider.isDemoMode()
        DocDetailsCardContent(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            docDetails = lastDocDetails,
            doc = doc,
            viewData = viewData,
            isNeedShowImage = isImagesAllowed,
            image = image,
            isNeedShowLimit = true,
            onShowArtName = {
                coroutineScope.launch {
                    // The callback passes the article name as it. The name goes in a vertically
                    // scrollable title, so text longer than the sheet can still be read in full.
                    bottomSheetState.show(AppBottomSheetState.Content.Usual(
                        dataContent = {
                            TitleText(
                                text = it,
                                modifier = Modifier.verticalScroll(rememberScrollState())
                            )
                        }
                    ))
                }
            }
        )
    }
}
