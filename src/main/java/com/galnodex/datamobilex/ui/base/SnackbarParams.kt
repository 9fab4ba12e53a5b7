/*
 * Carries every setting one snackbar needs: message, optional description and action, duration,
 * style, a queueing flag, sound, alignment and an optional background colour or drawable. The
 * companion factories fix the style to success, warning or error and pass the rest through.
 * Snackbars built by them therefore leave soundType, backgroundColor and backgroundResource null.
 */
package com.galnodex.datamobilex.ui.base

import androidx.annotation.DrawableRes
import androidx.compose.material.SnackbarDuration
import androidx.compose.ui.graphics.Color
import com.galnodex.datamobilex.common.enums.SoundType

/**
 * Only message and style lack defaults. Alignment defaults to TOP and every other field to null or
 * false, so callers set just what differs.
 */
data class SnackbarParams(
    val message: String,
    val description: String? = null,
    val action: (() -> Unit)? = null,
    val duration: SnackbarDuration? = null,
    val style: SnackbarStyle,
    val withQueue: Boolean = false,
    val soundType: SoundType? = null,
    val alignment: SnackbarAlignment = SnackbarAlignment.TOP,
    val backgroundColor: Color? = null,
    @DrawableRes val backgroundResource: Int? = null,
) {
    companion object {
        /**
         * Takes duration before withQueue, the same order as byError, so positional arguments line
         * up between those two factories.
         */
        fun bySuccess(
            message: String,
            description: String? = null,
            action: (() -> Unit)? = null,
            duration: SnackbarDuration? = null,
            withQueue: Boolean = false,
            alignment: SnackbarAlignment = SnackbarAlignment.TOP
        ): SnackbarParams {
            return SnackbarParams(
                message = message,
                description = description,
                action = action,
                style = SnackbarStyle.SUCCESS,
                withQueue = withQueue,
                duration = duration,
                alignment = alignment
            )
        }

        /**
         * Unlike bySuccess and byError, this takes withQueue before duration. Positional calls
         * must order those two arguments differently here, or a Boolean and a duration would be
         * swapped at compile time.
         */
        fun byWarning(
            message: String,
            description: String? = null,
            action: (() -> Unit)? = null,
            withQueue: Boolean = false,
            duration: SnackbarDuration? = null,
            alignment: SnackbarAlignment = SnackbarAlignment.TOP
        ): SnackbarParams {
            return SnackbarParams(
                message = message,
                description = description,
                action = action,
                style = SnackbarStyle.WARNING,
                withQueue = withQueue,
                duration = duration,
                alignment = alignment
            )
        }

        fun byError(
            message: String,
            description: String? = null,
            action: (() -> Unit)? = null,
            duration: SnackbarDuration? = null,
            withQueue: Boolean = false,
            alignment: SnackbarAlignment = SnackbarAlignment.TOP
        ): SnackbarParams {
            return SnackbarParams(
                message = message,
                description = description,
                action = action,
                style = SnackbarStyle.ERROR,
                withQueue = withQueue,
                duration = duration,
                alignment = alignment
            )
        }
    }
}
