/*
 * Declares setters for two camera flags and a gated request to reopen the camera.
 */
package com.galnodex.datamobilex.core.manager

interface DocCameraState {

    fun applyIsFromCameraScanner(value: Boolean)

    fun applyIsCanOpenCameraAgain(value: Boolean)

    fun requestOpenCamera(condition: Boolean, onAllowed: () -> Unit)

}
