/*
 * Declares the Compose CompositionLocal keys through which app-wide services, licensing and
 * session providers, hotkey handling, document-level objects and shared UI state are passed down
 * the composition tree without constructor parameters. Each key has no usable default: its factory
 * calls error(), so reading `.current` where no CompositionLocalProvider above has supplied a
 * value throws an IllegalStateException carrying the given message. Values must therefore be
 * provided, typically with `LocalX provides value`, before any composable that reads them runs.
 * Only the navigator key tracks reads; every other key is static.
 */
package com.galnodex.datamobilex.theme

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import com.galnodex.datamobilex.common.helpers.AppInstallSourceDetector
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.DocNetworkConnectionManager
import com.galnodex.datamobilex.core.manager.HintManager
import com.galnodex.datamobilex.core.manager.KeyEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyEventBus
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.AppUiState
import com.galnodex.datamobilex.ui.base.view.HardwareManager
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.view.bottom.inner.InnerBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.main.HotkeyHandler
import com.galnodex.datamobilex.ui.presentation.main.MainBottomBarState

/**
 * compositionLocalOf tracks each read of `.current`, so providing a different Navigator instance
 * recomposes only the composables that actually read it rather than the whole provided subtree.
 */
val LocalNavigator = compositionLocalOf<Navigator> { error("No Navigator provided") }
/**
 * Static locals skip read tracking, which makes reads cheaper, but replacing the provided value
 * recomposes the entire content of the providing CompositionLocalProvider; they suit objects that
 * stay the same instance for the life of that subtree.
 */
val LocalResources = staticCompositionLocalOf<ResourcesProvider> { error("No ResourcesProvider provided") }
val LocalActivityEventBus = staticCompositionLocalOf<ActivityEventBus> { error("No ActivityEventBus provided") }
val LocalKeyEventBus = staticCompositionLocalOf<KeyEventBus> { error("No KeyEventBus provided") }
val LocalAppBackPressedManager = staticCompositionLocalOf<AppBackPressedManager> { error("No AppBackPressedManager provided") }
val LocalNotificationBus = staticCompositionLocalOf<NotificationBus> { error("No NotificationBus provided") }
val LocalHintManager = staticCompositionLocalOf<HintManager> { error("No HintDialogManager provided") }
val LocalActivity = staticCompositionLocalOf<BaseActivity> { error("No BaseActivity provided") }
val LocalSettingsManager = staticCompositionLocalOf<SettingsManager> { error("No SettingsManager provided") }
val LocalFailureHandler = staticCompositionLocalOf<FailureHandler> { error("No FailureHandler provided") }
val LocalHardwareManager = staticCompositionLocalOf<HardwareManager> { error("No LocalDeviceManager provided") }
val LocalSoundManager = staticCompositionLocalOf<SoundManager> { error("No LocalSoundManager provided") }

/**
 * The licensing, session and device providers are separate keys, so each can be supplied or
 * overridden on its own, for example with a different instance in a preview or test.
 */
val LocalLicenseProvider = staticCompositionLocalOf<LicenseProvider> { error("No LicenseProvider provided") }
val LocalSessionProvider = staticCompositionLocalOf<SessionProvider> { error("No SessionProvider provided") }
val LocalDeviceProvider = staticCompositionLocalOf<DeviceProvider> { error("No DeviceProvider provided") }

/**
 * Hotkey events and the handler that acts on them are split into two keys; a composable that reads
 * both fails if either one is missing from the providers above it.
 */
val LocalHotkeyEventBus = staticCompositionLocalOf<HotkeyEventBus> { error("No HotkeyEventBus provided") }
val LocalHotkeyActionHandler = staticCompositionLocalOf<HotkeyHandler> { error("No HotkeyActionHandler provided") }

/**
 * Document-level keys have no fallback, so any composable reading one must sit inside a provider
 * that supplies it.
 */
val LocalDocCameraState = staticCompositionLocalOf<DocCameraState> { error("No DocCameraState provided") }
/**
 * Because these are static, providing a new Doc or DocInfo instance, for example when switching
 * from one document to another, recomposes the whole provided subtree, not just the readers.
 */
val LocalDoc = staticCompositionLocalOf<Doc> { error("No LocalDoc provided") }
val LocalDocInfo = staticCompositionLocalOf<DocInfo> { error("No LocalDocInfo provided") }
val LocalDocEvents = staticCompositionLocalOf<DocEventBus> { error("No DocEventManager provided") }
val LocalDocBottomBar = staticCompositionLocalOf<DocBottomBarState> { error("No DocBottomBarState provided") }
val LocalDocHandler = staticCompositionLocalOf<DocHandler> { error("No DocHandler provided") }
val LocalDocNavigator = staticCompositionLocalOf<DocNavigator> { error("No DocNavigator provided") }
val LocalDocsLoader = staticCompositionLocalOf<DocsLoader> { error("No DocsLoader provided") }
val LocalDocNetworkConnectionManager = staticCompositionLocalOf<DocNetworkConnectionManager> { error("No ConnectionManager provided") }
val LocalAppInstallSourceDetector = staticCompositionLocalOf<AppInstallSourceDetector> { error("No AppInstallSourceDetector provided") }

/**
 * The outer and inner bottom-sheet states are distinct keys, so a nested sheet can be given its
 * own state object without shadowing the outer one.
 */
val LocalBottomSheetState = staticCompositionLocalOf<AppBottomSheetState> { error("No AppBottomSheetState provided") }
val LocalInnerBottomSheetState = staticCompositionLocalOf<InnerBottomSheetState> { error("No InnerBottomSheetState provided") }

/**
 * Toolbar, screen and general UI state are provided independently; a screen can replace one of
 * them while inheriting the other two from further up the tree.
 */
val LocalToolbarState = staticCompositionLocalOf<AppToolbarState> { error("No AppToolbarState provided") }
val LocalScreenState = staticCompositionLocalOf<AppScreenState> { error("No AppScreenState provided") }
val LocalUiState = staticCompositionLocalOf<AppUiState> { error("No AppUiState provided") }

/**
 * Like the other static keys, this one throws on read unless a MainBottomBarState has been
 * provided above the reading composable.
 */
val LocalMainBottomBarState = staticCompositionLocalOf<MainBottomBarState> { error("No MainBottomBarState provided") }
