/*
 * Outcome returned by a suspended show call: dismissed, or its action taken.
 */
package com.galnodex.datamobilex.ui.base.view.snackbar

enum class TopSnackbarResult { DISMISS, ACTION }
