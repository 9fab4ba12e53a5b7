/*
 * Implements DocCameraState by ignoring all input; requestOpenCamera never calls onAllowed, so
 * that callback never runs.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.core.manager.DocCameraState

class PreviewDocCameraState : DocCameraState {

    override fun requestOpenCamera(condition: Boolean, onAllowed: () -> Unit) {}

    override fun applyIsCanOpenCameraAgain(value: Boolean) {}

    override fun applyIsFromCameraScanner(value: Boolean) {}
}
