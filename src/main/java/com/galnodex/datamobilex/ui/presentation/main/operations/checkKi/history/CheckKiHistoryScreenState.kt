package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history

import com.galnodex.datamobilex.ui.base.view.BaseScreenState

/**
 * Screen state for the CheckKi history screen.
 */
abstract class CheckKiHistoryScreenState : BaseScreenState()
