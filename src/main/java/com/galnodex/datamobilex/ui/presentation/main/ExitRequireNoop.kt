/*
 * A callback that does nothing, usable wherever a () -> Unit is required.
 */
package com.galnodex.datamobilex.ui.presentation.main

internal val exitRequireNoop: () -> Unit = {}
