/*
 * Generic view-model base for widgets, passing its event type VE through to BaseViewModel.
 */
package com.galnodex.datamobilex.ui.widgets

import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class WidgetViewModel<VE : VMEvent> : BaseViewModel<VE>()
