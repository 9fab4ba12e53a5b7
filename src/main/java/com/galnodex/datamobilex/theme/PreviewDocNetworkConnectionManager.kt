/*
 * Stubs the document connection manager: lifecycle calls and state changes are ignored, and
 * needCheckState returns false, so callers never ask for a check.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.core.manager.DocNetworkConnectionManager

/** Менеджер соединения документа для предпросмотра: соединение не проверяется. */
class PreviewDocNetworkConnectionManager : DocNetworkConnectionManager {
    override fun start() {}
    override fun stop() {}
    override fun pause() {}
    override fun resume() {}
    override fun needCheckState(): Boolean = false
    override fun onConnectionStateChanged(state: ConnectionState) {}
}
