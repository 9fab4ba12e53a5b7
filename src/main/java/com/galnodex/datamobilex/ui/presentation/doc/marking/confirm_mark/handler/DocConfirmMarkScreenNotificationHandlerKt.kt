/*
 * Gives a composable a remembered notification handler bound to the bus from LocalNotificationBus
 * by default.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.handler

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.ui.base.view.NotificationBus

/**
 * Keyless remember keeps the first bus even if another is passed later.
 */
@Composable
fun rememberDocConfirmMarkScreenNotificationHandler(
    bus: NotificationBus = LocalNotificationBus.current
) = remember { DocConfirmMarkScreenNotificationHandler(bus) }
