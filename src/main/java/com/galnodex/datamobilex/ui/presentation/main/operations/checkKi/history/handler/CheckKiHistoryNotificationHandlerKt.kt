/*
 * Builds a CheckKiHistoryNotificationHandler for composable use and keeps one instance across
 * recompositions.
 */
@file:JvmName("CheckKiHistoryNotificationHandlerKt")

package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus

@Composable
fun rememberCheckKiHistoryNotificationHandler(
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
): CheckKiHistoryNotificationHandler = remember {
    // remember has no keys, so the handler built on first composition keeps the first
    // notificationBus and resourcesProvider, even if later calls pass different ones.
    CheckKiHistoryNotificationHandler(
        notificationBus = notificationBus,
        resourcesProvider = resourcesProvider
    )
}
