/*
 * Defines ready-made composable lambdas for UI previews of document list items. Two round icon
 * slots show the offline-mode and pinned markers. Five content lambdas each call DocItemContent
 * with a sample document, IN_WORK status and no-op click handlers, and each is wrapped in an
 * AppCardBox card lambda. docItemContentPreviews stacks those cards inside AppCards in a
 * top-aligned column so all variants can be compared at once.
 */
package com.galnodex.datamobilex.ui.base

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.theme.reliefVariant
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.RoundIcon

/**
 * The AnimatedVisibilityScope receiver means this lambda can only be invoked from inside an
 * AnimatedVisibility content block. It draws a 26dp hint-tinted icon on the screen background
 * color with 4dp padding.
 */
internal val offlineModeIcon: @Composable AnimatedVisibilityScope.() -> Unit = {
    RoundIcon(
        Modifier.size(26.dp),
        PaddingValues(4.dp),
        iconId = R.drawable.icon_offline_mode,
        iconColor = MaterialTheme.colors.hint,
        iconBackground = MaterialTheme.colors.background,
    )
}

/**
 * Same 26dp size and 4dp padding as the offline icon, but iconColor is left out, so RoundIcon's
 * default tint applies, on a reliefVariant background.
 */
internal val pinnedDocIcon: @Composable AnimatedVisibilityScope.() -> Unit = {
    RoundIcon(
        Modifier.size(26.dp),
        PaddingValues(4.dp),
        iconId = R.drawable.icon_doc_pinned,
        iconBackground = MaterialTheme.colors.reliefVariant,
    )
}

/**
 * The ColumnScope receiver matches AppCardBox's content parameter, so this lambda is passed to it
 * directly below.
 */
internal val previewDoc1Content: @Composable ColumnScope.() -> Unit = {
    DocItemContent(
        modifier = Modifier,
        doc = getPreviewDoc(1),
        completionStatus = DocState.DocCompletionStatus.IN_WORK,
        onCommentDetailsClick = {},
        onAlarmMessageDetailsClick = {},
    )
}

/**
 * Card wrappers are kept separate from their content so AppCard receives a plain no-receiver
 * lambda.
 */
internal val previewDoc1Card: @Composable () -> Unit = { AppCardBox(content = previewDoc1Content) }

internal val previewDoc5Content: @Composable ColumnScope.() -> Unit = {
    DocItemContent(
        modifier = Modifier,
        doc = getPreviewDoc(5),
        completionStatus = DocState.DocCompletionStatus.IN_WORK,
        onCommentDetailsClick = {},
        onAlarmMessageDetailsClick = {},
    )
}

internal val previewDoc5Card: @Composable () -> Unit = { AppCardBox(content = previewDoc5Content) }

internal val previewDoc8Content: @Composable ColumnScope.() -> Unit = {
    DocItemContent(
        modifier = Modifier,
        doc = getPreviewDoc(8),
        completionStatus = DocState.DocCompletionStatus.IN_WORK,
        onCommentDetailsClick = {},
        onAlarmMessageDetailsClick = {},
    )
}

internal val previewDoc8Card: @Composable () -> Unit = { AppCardBox(content = previewDoc8Content) }

/**
 * Passes the largest Int as the sample argument, the far end of the numbered variants 1, 5 and 8.
 */
internal val previewDocMaxContent: @Composable ColumnScope.() -> Unit = {
    DocItemContent(
        modifier = Modifier,
        doc = getPreviewDoc(Int.MAX_VALUE),
        completionStatus = DocState.DocCompletionStatus.IN_WORK,
        onCommentDetailsClick = {},
        onAlarmMessageDetailsClick = {},
    )
}

internal val previewDocMaxCard: @Composable () -> Unit = { AppCardBox(content = previewDocMaxContent) }

/**
 * Uses getPreviewDocWithData rather than a numbered sample, giving a variant built by a different
 * helper.
 */
internal val previewDocWithDataContent: @Composable ColumnScope.() -> Unit = {
    DocItemContent(
        modifier = Modifier,
        doc = getPreviewDocWithData(),
        completionStatus = DocState.DocCompletionStatus.IN_WORK,
        onCommentDetailsClick = {},
        onAlarmMessageDetailsClick = {},
    )
}

internal val previewDocWithDataCard: @Composable () -> Unit = { AppCardBox(content = previewDocWithDataContent) }

// Preview list of all document item variants, separated by spacers
internal val docItemContentPreviews: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Spacers sit only between cards, so five cards get four 10dp gaps and none after the
        // last.
        AppCard(content = previewDoc1Card)
        Spacer(modifier = Modifier.size(10.dp))
        AppCard(content = previewDoc5Card)
        Spacer(modifier = Modifier.size(10.dp))
        AppCard(content = previewDoc8Card)
        Spacer(modifier = Modifier.size(10.dp))
        AppCard(content = previewDocMaxCard)
        Spacer(modifier = Modifier.size(10.dp))
        AppCard(content = previewDocWithDataCard)
    }
}
