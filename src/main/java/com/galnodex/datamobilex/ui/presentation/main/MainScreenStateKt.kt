/*
 * Creates the main screen state once and keeps it across recompositions.
 */
@file:JvmName("MainScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.domain.entities.settings.AppProfile

/**
 * remember has no keys, so the arguments are read only on first composition, and later changed
 * values do not rebuild or update the state.
 */
@Composable
fun rememberMainScreenState(
    initialIsShowDocs: Boolean = false,
    initialActiveAppProfile: AppProfile? = null,
    initialCanEditProfile: Boolean = false,
): MainScreenState =
    remember {
        MainScreenStateImpl(
            initialIsShowDocs = initialIsShowDocs,
            initialCanEditProfile = initialCanEditProfile,
            initialActiveAppProfile = initialActiveAppProfile
        )
    }
