@file:JvmName("CheckKiHistoryScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history

/**
 * Creates the CheckKi history screen state.
 *
 * @return Instance of the created [CheckKiHistoryScreenState].
 */
fun createCheckKiHistoryState(): CheckKiHistoryScreenState = CheckKiHistoryScreenStateImpl()
