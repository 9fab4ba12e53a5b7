package com.galnodex.datamobilex.ui.presentation.doc

object DocNotificationEventHandler {
}
