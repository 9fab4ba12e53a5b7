package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes.ArtAttributesScreen
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.ArtBarcodesScreen

// Keyed composable contents of the destinations in the main navigation graph.
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsMainGraphKt {
    /**
     * Each entry pairs a fixed group key with a content lambda and a false tracked flag. The
     * lambda captures nothing, so one instance is kept for the whole process and shared by every
     * composition. Keep the keys distinct, because the runtime uses them to match groups between
     * compositions.
     */
    internal var lambda_1: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(669073887, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    /**
     * The Composer and Int in Function3 are the composition context and change flags that the
     * runtime passes after the back stack entry. This body, like the other ones that ignore the
     * entry, draws nothing.
     */
    internal var lambda_2: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-1865945461, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_3: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-1328824762, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_4: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(1737900413, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_5: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-165559682, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_6: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-2069019777, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_7: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(322487424, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_8: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-1580972671, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_9: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-977415371, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_10: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-398215458, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_11: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(724063741, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_12: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(1846342940, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_13: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-1326345157, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_14: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-204065958, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_15: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(918213241, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    /**
     * Reads the Art parcelable stored under "art". If arguments is null or the key holds no Art,
     * art is null and nothing is drawn, so this destination stays blank rather than failing.
     */
    internal var lambda_16: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(2040492440, false) @Composable { backStackEntry: NavBackStackEntry ->
            val art = backStackEntry.arguments?.getParcelable<Art>("art")
            if (art != null) {
                ArtAttributesScreen(
                    art = art
                )
            }
        } as Function3<NavBackStackEntry, Composer, Int, Unit>

    /**
     * Unlike the attributes destination, this one does not tolerate a missing argument. If
     * arguments is null or has no "art_id" string, artId!! throws NullPointerException during
     * composition, so every route into this destination must carry art_id.
     */
    internal var lambda_17: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-1132195657, false) @Composable { backStackEntry: NavBackStackEntry ->
            val artId = backStackEntry.arguments?.getString("art_id")
            // The entry's own savedStateHandle is passed, so any state the screen keeps there
            // lives and is dropped together with this back stack entry.
            ArtBarcodesScreen(
                artId = artId!!,
                savedState = backStackEntry.savedStateHandle
            )
        } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_18: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-9916458, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_19: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-1427461804, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_20: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-305182605, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_21: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-184876619, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_22: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(437125036, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_23: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-1927611411, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_24: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(2619438, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_25: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(1932850287, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_26: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-431886160, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_27: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(1498344689, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_28: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-866391758, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_29: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(1063839091, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_30: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(1299094031, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_31: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-1119252141, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_32: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(-1653376900, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>

    internal var lambda_33: Function3<NavBackStackEntry, Composer, Int, Unit> =
        composableLambdaInstance(649726210, false) @Composable { _: NavBackStackEntry -> } as Function3<NavBackStackEntry, Composer, Int, Unit>
}
