/*
 * Groups a frame's width, height and rotation into one value that compares by content.
 */
package com.galnodex.datamobilex.ui.camera.scanner

data class FrameMetadata(
    val width: Int,
    val height: Int,
    val rotation: Int,
)
