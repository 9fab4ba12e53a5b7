/*
 * Fractions of the frame that bound the central scan window used by BarcodeAnalyzer.
 */
@file:JvmName("BarcodeAnalyzerKt")

package com.galnodex.datamobilex.ui.camera.scanner

const val PREVIEW_LEFT = 0.1f
const val PREVIEW_TOP = 0.3f
const val PREVIEW_RIGHT = 0.9f
const val PREVIEW_BOTTOM = 0.7f
