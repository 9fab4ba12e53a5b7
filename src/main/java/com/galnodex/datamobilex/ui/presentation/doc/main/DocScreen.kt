package com.galnodex.datamobilex.ui.presentation.doc.main

private const val FAVORITE_ACTIONS_OVERLAY_KEY = "doc_favorite_actions"

private const val FAVORITE_PREVIEW_GROUP_NAME = "favorite"
private const val BOTTOM_BAR_PREVIEW_GROUP_NAME = "bottom_bar"
private const val COMMON_PREVIEW_GROUP_NAME = "common"
private const val FAVORITE_ACTIONS_VIBRATION_LENGTH = 100L
