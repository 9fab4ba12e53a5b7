/*
 * Handles document unloading state updates by discarding every state it receives.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase

suspend fun ignoreUnloadingState(state: UnloadDocUseCase.UnloadingState) { }
