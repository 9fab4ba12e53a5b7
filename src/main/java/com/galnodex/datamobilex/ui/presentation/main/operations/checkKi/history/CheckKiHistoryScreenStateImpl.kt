package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history

/**
 * Implementation of the CheckKi history screen state.
 *
 * This class provides the default state implementation for the CheckKi history screen.
 *
 */
class CheckKiHistoryScreenStateImpl : CheckKiHistoryScreenState()
