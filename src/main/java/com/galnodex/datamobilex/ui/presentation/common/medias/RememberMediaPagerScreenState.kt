/*
 * Creates a MediaPagerScreenStateImpl and remembers it across recompositions, starting in LOADING
 * unless another state is given.
 */
@file:JvmName("MediaPagerScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.common.medias

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.obj.ImageData

/**
 * remember has no keys, so the state is built once for this call site. Later changes to state or
 * initialMediaList are ignored.
 */
@Composable
fun rememberMediaPagerScreenState(
    state: MediaPagerScreenState.ContentState = MediaPagerScreenState.ContentState.LOADING,
    initialMediaList: List<ImageData>
): MediaPagerScreenState =
    remember { MediaPagerScreenStateImpl(state, initialMediaList) }
