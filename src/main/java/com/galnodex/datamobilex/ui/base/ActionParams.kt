package com.galnodex.datamobilex.ui.base

/** Параметры действия */
data class ActionParams(
    val icon: Any? = null,
    val title: String,
    val description: String? = null,
    val action: () -> Unit
)
