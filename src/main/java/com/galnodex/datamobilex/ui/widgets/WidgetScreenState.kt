/*
 * Shared screen-state base type for widgets, adding nothing to BaseScreenState.
 */
package com.galnodex.datamobilex.ui.widgets

import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class WidgetScreenState : BaseScreenState()
