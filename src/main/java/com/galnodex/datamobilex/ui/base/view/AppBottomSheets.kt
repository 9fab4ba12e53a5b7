/*
 * A reusable Compose bottom sheet body: a full-width surface with rounded top corners, the
 * secondary background colour and 4dp elevation, holding caller content in a padded box. When
 * `hasTopSpace` is true, a centred drag handle is drawn above the content and takes over the
 * content's top padding. The two previews render it with empty content and default arguments.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.cardContentBottom
import com.galnodex.datamobilex.theme.cardContentTop
import com.galnodex.datamobilex.theme.cornerItem

/**
 * Uses default arguments, so `hasTopSpace` is false and no drag handle appears.
 */
@HdModePreview
@ExcludeFromJacocoGeneratedReport
@Composable
fun AppBottomSheetCancelablePreview() {
    AppThemePreview {
        AppBottomSheetContent {
        }
    }
}

/**
 * Renders the same call as the preview above, with empty content and no handle.
 */
@HdModePreview
@ExcludeFromJacocoGeneratedReport
@Composable
fun AppBottomSheetPreview() {
    AppThemePreview {
        AppBottomSheetContent {
        }
    }
}


/**
 * `modifier` reaches only the outer Column, not the Surface, so size or padding set by callers
 * wraps the whole sheet.
 */
@Composable
fun AppBottomSheetContent(
    modifier: Modifier = Modifier,
    hasTopSpace: Boolean = false,
    content: @Composable () -> Unit
) {
    Column(
        modifier = modifier
    ) {
        // Only the top corners are rounded, so the bottom edge stays square.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(
                topStart = AppSize.cornerItem,
                topEnd = AppSize.cornerItem,
            ),
            color = MaterialTheme.colors.backgroundSecondary,
            elevation = 4.dp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                if (hasTopSpace) {
                    // Drag handle at the top of the sheet
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp, bottom = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The clip comes before background so the colour fills only the rounded
                        // 72x8dp pill; swapping them would paint a square corner area.
                        Spacer(
                            modifier = Modifier
                                .clip(RoundedCornerShape(AppSize.cornerItem))
                                .background(MaterialTheme.colors.secondary)
                                .width(72.dp)
                                .height(8.dp)
                        )
                    }
                }
                // With the handle shown, its box already adds 12dp above and 8dp below, so the top
                // padding drops to 0. imePadding is applied after the fixed padding, so the
                // keyboard inset adds to the bottom padding and lifts the content.
                Box(
                    modifier = Modifier
                        .padding(
                            PaddingValues(
                                top = if (hasTopSpace) 0.dp else AppPadding.cardContentTop,
                                bottom = AppPadding.cardContentBottom
                            )
                        )
                        .fillMaxWidth()
                        .imePadding(),
                    contentAlignment = Alignment.TopStart
                ) {
                    content()
                }
            }
        }
    }
}
