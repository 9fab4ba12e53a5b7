/*
 * Draws one row of a paged document list inside a lazy list. It reads the document at the given
 * index and renders it with DocumentItemView, followed by a spacer. It also binds the document and
 * index into the callbacks the row needs.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor

/**
 * Отображает элемент списка документов
 */
internal class DocumentsContentItem(
    private val lazyItems: LazyPagingItems<Doc>,
    private val keyboardCursor: KeyboardCursor,
    private val isClickable: Boolean,
    private val availableMenuItems: List<DocumentsMenuItem>,
    private val onDocClick: (index: Int, doc: Doc) -> Unit,
    private val onCommentDetailsClick: (docTypeCode: String) -> Unit,
    private val completionStatus: DocState.DocCompletionStatus,
    private val onAlarmMessageDetailsClick: (alarmMessage: String) -> Unit,
    private val onMenuClick: (doc: Doc, menuItem: DocumentsMenuItem) -> Unit,
    private val onPinClicked: (Doc) -> Unit
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // The item scope is needed for fillParentMaxWidth, which sizes the row to the list's
        // width.
        with(itemScope) {
            // Reading lazyItems[index] also tells the paging library which item is shown, which
            // can start loading more pages.
            val doc = lazyItems[index]
            // A null slot, not yet loaded, draws nothing, not even the spacer.
            if (doc != null) {
                // The row is selected when the keyboard cursor position equals this index. The
                // click handler is remembered, keyed on onDocClick and index, so it keeps its
                // identity across recompositions. The menu and pin lambdas are rebuilt each time.
                DocumentItemView(
                    modifier = Modifier.fillParentMaxWidth(),
                    doc = doc,
                    isSelected = keyboardCursor.selectedPosition == index,
                    isClickable = isClickable,
                    availableMenuItems = availableMenuItems,
                    onMenuClick = { menuItem: DocumentsMenuItem -> onMenuClick(doc, menuItem) },
                    onClick = remember(onDocClick, index) { { clickedDoc: Doc -> onDocClick(index, clickedDoc) } },
                    onCommentDetailsClick = onCommentDetailsClick,
                    onPinClick = { onPinClicked(doc) },
                    completionStatus = completionStatus,
                    onAlarmMessageDetailsClick = onAlarmMessageDetailsClick
                )
                // Adds the fixed list gap after each document that is drawn.
                Spacer(Modifier.height(AppSize.listSpacer))
            }
        }
    }
}
