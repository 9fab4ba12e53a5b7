/*
 * Draws one document row as a card whose content fills the card's width.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.DocItemContent
import com.galnodex.datamobilex.ui.base.view.AppCardBox

@Composable
internal fun DocumentItemCard(
        doc: Doc,
        completionStatus: DocState.DocCompletionStatus,
        onCommentDetailsClick: (String) -> Unit,
        onAlarmMessageDetailsClick: (String) -> Unit
) {
    AppCardBox {
        // The fourth argument is passed as a fixed false. The two callbacks receive a String from
        // the content when comment or alarm message details are opened.
        DocItemContent(
            Modifier.fillMaxWidth(),
            doc,
            completionStatus,
            false,
            onCommentDetailsClick,
            onAlarmMessageDetailsClick
        )
    }
}
