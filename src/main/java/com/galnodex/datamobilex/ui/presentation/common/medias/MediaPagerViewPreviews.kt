/*
 * Previews MediaPagerView filling the screen with no media. The pager state reports zero pages, so
 * the preview shows the pager's empty case.
 */
package com.galnodex.datamobilex.ui.presentation.common.medias

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.theme.PreviewHelper

internal object MediaPagerViewPreviews {
  /**
   * Preview
   */
  internal val emptyMediaPagerPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
                  @Composable {
                      MediaPagerView(modifier = Modifier.fillMaxSize(), mediaList = emptyList(),
                          pagerState = rememberPagerState {
                              // A page count of 0 matches the empty media list, so the pager has
                              // no pages to show.
                              0
                          })
                  }
}
