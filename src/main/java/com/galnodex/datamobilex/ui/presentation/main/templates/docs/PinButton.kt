/*
 * Shows a small round pin toggle for a document. It picks the pinned or unpinned icon from
 * isDocPinned and leaves the actual pin change to the caller's onPinClick.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.theme.reliefVariant
import com.galnodex.datamobilex.ui.base.view.RoundIcon

@Composable
fun PinButton(
    completionStatus: DocState.DocCompletionStatus,
    isDocPinned: Boolean,
    onPinClick: () -> Unit
) {
    // Only documents still in work can be pinned or unpinned
    if (completionStatus == DocState.DocCompletionStatus.IN_WORK) {
        // For any other status nothing is emitted, so the caller gets no pin control at all. The
        // flag is not flipped here; the click is only forwarded.
        RoundIcon(
            modifier = Modifier.size(26.dp),
            contentPadding = PaddingValues(4.dp),
            iconId = if (isDocPinned) R.drawable.icon_doc_pinned else R.drawable.icon_doc_unpinned,
            iconColor = MaterialTheme.colors.reliefVariant,
            onClick = onPinClick
        )
    }
}
