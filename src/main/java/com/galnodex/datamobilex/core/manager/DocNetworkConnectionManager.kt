/*
 * Declares start, stop, pause and resume controls for an observer of connection state.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.domain.interactors.ConnectionStateInteractor

interface DocNetworkConnectionManager : ConnectionStateInteractor.IObserver {

    fun start()

    fun stop()

    fun pause()

    fun resume()

}
