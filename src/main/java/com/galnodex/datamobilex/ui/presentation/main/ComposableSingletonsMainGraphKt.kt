/*
 * Holds the content lambdas for destinations of the main navigation graph, each taking the
 * NavBackStackEntry of the destination being shown. Two of them read navigation arguments from
 * that entry and hand them to the art card screens, while the numbered ones take the entry and
 * draw nothing. The fields are mutable internal vars, so code in this package can replace a
 * destination's content, and each is cast to ComposableLambda when it is created, which is what
 * the UNCHECKED_CAST suppression covers.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes.ArtAttributesScreen
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.ArtBarcodesScreen

// Keyed composable contents of the destinations in the main navigation graph.
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsMainGraphKt {
    /**
     * Like every numbered field below, this ignores its entry and emits no UI, so a destination
     * bound to it shows an empty screen.
     */
    internal var lambda_1: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_2: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_3: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_4: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_5: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_6: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_7: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_8: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_9: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_10: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_11: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_12: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_13: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_14: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_15: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var artAttributesContent: ComposableLambda =
        @Composable { backStackEntry: NavBackStackEntry ->
            val art = backStackEntry.arguments?.getParcelable<Art>("art")
            // Skipping the screen on null leaves the destination blank instead of failing, so a
            // route opened without the art argument simply shows nothing.
            if (art != null) {
                // The screen receives the whole Art object, so the caller must put it in the
                // argument bundle before navigating here.
                ArtAttributesScreen(
                    art = art
                )
            }
        } as ComposableLambda

    /**
     * Unlike the attributes destination, this one needs only the art's id as a string, carried
     * under "art_id".
     */
    internal var artBarcodesContent: ComposableLambda =
        @Composable { backStackEntry: NavBackStackEntry ->
            val artId = backStackEntry.arguments?.getString("art_id")
            // The !! makes "art_id" a precondition: a missing argument bundle or key throws
            // NullPointerException during composition. The entry's savedStateHandle is passed on,
            // so any state the screen keeps there belongs to this back-stack entry and lasts as
            // long as that entry does.
            ArtBarcodesScreen(
                artId = artId!!,
                savedState = backStackEntry.savedStateHandle
            )
        } as ComposableLambda

    /**
     * The empty numbered destinations resume here and continue to the end of the object.
     */
    internal var lambda_18: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_19: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_20: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_21: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_22: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_23: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_24: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_25: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_26: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_27: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_28: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_29: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_30: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_31: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_32: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda

    internal var lambda_33: ComposableLambda =
        @Composable { _: NavBackStackEntry -> } as ComposableLambda
}
