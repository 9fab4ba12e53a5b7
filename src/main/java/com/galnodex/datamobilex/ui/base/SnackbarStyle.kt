/*
 * Picks a snackbar's look; the SnackbarParams factories set one each.
 */
package com.galnodex.datamobilex.ui.base

enum class SnackbarStyle {
    ERROR,
    SUCCESS,
    WARNING,
}
