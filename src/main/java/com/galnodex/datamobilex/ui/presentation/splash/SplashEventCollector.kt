/*
 * Collects SplashViewModel events and routes them. The two completion events navigate through the
 * screen component. Every other event is handed to the screen state, which may report notification
 * events back. Those are passed to handleNotificationEvent, together with the notification bus,
 * sheet state, failure handler and component that this collector holds.
 */
package com.galnodex.datamobilex.ui.presentation.splash

import android.content.Intent

import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.flow.FlowCollector

/**
 * Реакция на события SplashViewModel
 */
internal class SplashEventCollector(
    private val component: SplashScreenComponent,
    private val intent: Intent,
    private val screenState: SplashScreenState,
    private val notificationManager: NotificationBus,
    private val bottomSheetState: AppBottomSheetState,
    private val failureHandler: FailureHandler
) : FlowCollector<SplashViewModel.Event> {

    override suspend fun emit(event: SplashViewModel.Event) {
        when (event) {
            is SplashViewModel.Event.Completion.StartWelcomePage -> {
                component.openWelcomePage()
            }

            is SplashViewModel.Event.Completion.StartSignPage -> {
                // Only the sign-in route receives the launching intent.
                component.openSignInPage(intent)
            }

            else -> {
                // The screen state calls this lambda for each notification event it produces.
                screenState.handleEvent(event) { notificationEvent ->
                    handleNotificationEvent(
                        notificationEvent,
                        notificationManager,
                        bottomSheetState,
                        failureHandler,
                        component
                    )
                }
            }
        }
    }
}
