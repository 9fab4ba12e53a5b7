/*
 * Provides the composable entry point that creates the serial-entry screen state and keeps it
 * across recompositions. The JvmName annotation fixes the JVM class name under which this
 * top-level function is compiled.
 */
@file:JvmName("DocEnterSnScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.doc.sn

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.SnMode
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

/**
 * remember has no keys, so initFilter is read only on the first composition, and later calls with
 * a different filter return the same object. The state starts in LOADING with empty lists, zero
 * quantities, null serials and SINGLE_SN mode. It stays that way until handleScreenEvent receives
 * DataLoading.Loaded or another event that switches it to SHOWING.
 */
@Composable
fun rememberDocEnterSnScreenState(initFilter: DMDocFilters): DocEnterSnScreenState {
    return remember {
        DocEnterSnScreenStateImpl(
            initialScreenState = DocEnterSnScreenState.ScreenState.LOADING,
            initialMode = SnMode.SINGLE_SN,
            initialSnStepSettings = SnStepSettings(),
            initialAdditionalInfo = "",
            initialSecondSnVisibility = false,
            initialCurrentSnType = null,
            initSnHint = null,
            initSn = null,
            initSecondSn = null,
            initTotalSnQty = 0f,
            initEnteredSnQty = 0f,
            initSnList = emptyList(),
            initSnTypes = emptyList(),
            initView = DocViewEntity(),
            initLabel = DocLabel(),
            initFilter = initFilter,
            initialIsAllowsTaskCheckByLicense = false,
            initialImageFile = null,
            initialIsNeedOpenInputFieldSn = false,
            initialSelectedPosition = null
        )
    }
}
