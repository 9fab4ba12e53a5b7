package com.galnodex.datamobilex.common.obj.hints

/**
 * AppUserHint
 * Представляет собой сущность для отображения подсказки пользователю
 */
data class AppUserHint(
    val type: AppHintType,
    val isNeedShowIcon: Boolean,
    val isNeedShowContent: Boolean,
    val content: HintContent
)
