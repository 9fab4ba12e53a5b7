/*
 * Callback through which app initialization reports which listed stage it has reached.
 */
package com.galnodex.datamobilex.domain.interactors.app

interface InitAppListener {

    enum class State {
        SYSTEM_BACKUP,
        LOAD_DB,
        VERIFY_LOCAL_REPOSITORY,
        COMMON,
        LOAD_SUCCESS
    }

    fun onInitAppStateChanged(state: State)

}
