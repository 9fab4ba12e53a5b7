/*
 * Draws one lazy-list row for a document detail. It casts the item at the given index to
 * DocDetails, renders it as a full-width DocDetailItem, and adds a list spacer below. The
 * article-name callback it passes down launches a coroutine in the given scope, which opens the
 * bottom sheet with the full title as vertically scrollable text.
 */
package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.TitleText

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LazyDocDetailItem(
    private val items: List<Any>,
    private val screenState: DocSelectiveCheckPackScreenState,
    private val doc: Doc,
    private val viewData: DocDetailCardViewData,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // Every item reached through this index must be a DocDetails, because any other type makes
        // the cast throw ClassCastException.
        val tempDocDetail = items[index] as DocDetails
        // Shows the full article name in a scrollable bottom sheet
        val tempOnShowTitle = { title: String ->
            coroutineScope.launch {
                // The sheet is opened inside the launched coroutine, so the callback returns at
                // once and the header that called it is not blocked.
                bottomSheetState.show(
                    content = AppBottomSheetState.Content.Usual(
                        skipHalfExpanded = true,
                        dataContent = {
                            TitleText(
                                modifier = Modifier.verticalScroll(rememberScrollState()),
                                text = title,
                            )
                        }
                    )
                )
            }
            Unit
        }
        DocDetailItem(
            modifier = Modifier.Companion.fillMaxWidth(),
            screenState = screenState,
            doc = doc,
            docDetail = tempDocDetail,
            viewData = viewData,
            onShowArtName = tempOnShowTitle
        )
        // The spacer belongs to the item itself, so every row, including the last, gets the gap
        // below it.
        Spacer(modifier = Modifier.Companion.height(AppSize.listSpacer))
    }
}
