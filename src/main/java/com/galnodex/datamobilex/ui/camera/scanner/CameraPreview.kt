/*
 * Shows a full-screen CameraX preview. It darkens the screen around a central scan window, adds a
 * back button and a torch toggle, and feeds camera frames to a barcode analyzer. CameraPreview
 * remembers one PreviewView and one BarcodeAnalyzer. configureCamera then binds a Preview use case
 * and an ImageAnalysis use case to the lifecycle once the camera provider is ready. The bound
 * Camera goes into shared Compose state, which the torch effect reads along with the toggle state
 * that FlashButton writes. Decoded results pass through an AtomicBoolean gate before reaching
 * onScanned.
 */
package com.galnodex.datamobilex.ui.camera.scanner

import android.content.Context
import android.media.CamcorderProfile
import android.util.Size
import android.view.Surface
import android.view.ViewGroup
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.compose.rememberNavController
import com.google.common.util.concurrent.ListenableFuture
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.navigation.NavigationHandler
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.toolbarHeight
import com.galnodex.datamobilex.ui.base.view.BackNavigationElement
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The caller owns processingBarcode and analyzerExecutor. Frames are analysed on that executor,
 * and only results that find the flag false are delivered.
 */
@Composable
fun CameraPreview(
    modifier: Modifier = Modifier,
    type: PreviewView.ScaleType = PreviewView.ScaleType.FILL_CENTER,
    selector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA,
    processingBarcode: AtomicBoolean,
    analyzerExecutor: Executor,
    onBackClick: () -> Unit,
    onScanned: (result: BarcodeResult) -> Unit,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current

    val navigator = LocalNavigator.current
    // Stays null until the provider listener binds the use cases, and also stays null if binding
    // throws, so camera-dependent effects must handle null.
    val cameraState = remember { mutableStateOf<Camera?>(null) }
    val isTorchOn = remember { mutableStateOf(false) }
    val navController = rememberNavController()
    // Delegates to onBackClick when the handler reports there is no earlier destination to return
    // to.
    val navigationHandler = remember {
        object : NavigationHandler() {
            override fun onNowhereToGoBack() {
                onBackClick()
            }
        }
    }

    // Remembered without keys, so it is built with the first scaleType only. The same instance
    // must reach both the AndroidView factory and previewUseCase, or frames would go to a view
    // that is not on screen.
    val previewView = remember {
        PreviewView(context).apply {
            this.scaleType = type
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    val imageConverter = remember {
        ImageConverter()
    }

    val multiFormatReader = remember { ZxingReaderCreator.createMultiFormatReader() }

    // compareAndSet lets only the first result that finds the flag false through to onScanned.
    // Later decodes are dropped until the caller sets processingBarcode back to false.
    val barcodeAnalyzer = remember {
        BarcodeAnalyzer(
            imageConverter,
            multiFormatReader
        ) { barcode ->
            if (processingBarcode.compareAndSet(false, true)) {
                onScanned(barcode)
            }
        }
    }

    // Remembering the call makes the listener registration and camera binding run once per time
    // this composable enters composition, not on every recomposition.
    val listenableFuture = remember {
        ProcessCameraProvider.getInstance(context).configureCamera(
            previewView,
            lifecycleOwner,
            context,
            selector,
            barcodeAnalyzer,
            cameraState,
            analyzerExecutor
        )
    }

    // Collects navigation events for as long as this composable stays in composition, because the
    // Unit key never changes.
    LaunchedEffect(key1 = Unit) {
        navigator.navigationFlow.collect { navDestination ->
            navigationHandler.handleNavigationEvent(navController, navDestination)
        }
    }

    // Re-runs when the toggle flips and when the camera first becomes available, so a toggle made
    // before binding is applied once binding finishes. Without a flash unit the torch call is
    // skipped.
    LaunchedEffect(key1 = isTorchOn.value, key2 = cameraState.value) {
        if (cameraState.value?.cameraInfo?.hasFlashUnit() == true) {
            cameraState.value?.cameraControl?.enableTorch(isTorchOn.value)
        }
    }

    // The four translucent boxes surround an uncovered window between the PREVIEW_LEFT/RIGHT and
    // PREVIEW_TOP/BOTTOM fractions. The side boxes span only the window's height, so they never
    // overlap the top and bottom boxes. The bottom box is a fixed 0.3 of maxHeight, for example
    // 240dp on an 800dp-tall screen.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        AndroidView(
            modifier = modifier,
            factory = { previewView }
        )

        // Верхняя часть с полупрозрачным фоном
        Box(
            modifier = Modifier
                .offset(x = 0.dp, y = 0.dp)
                .height(maxHeight * PREVIEW_TOP)
                .fillMaxWidth()
                .background(SolidColor(Color.Black), alpha = 0.5f)
        )

        // Левая часть с полупрозрачным фоном
        Box(
            modifier = Modifier
                .offset(x = 0.dp, y = maxHeight * PREVIEW_TOP)
                .width(maxWidth * PREVIEW_LEFT)
                .height(maxHeight * (PREVIEW_BOTTOM - PREVIEW_TOP))
                .background(SolidColor(Color.Black), alpha = 0.5f)
        )

        // Нижняя часть с полупрозрачным фоном
        Box(
            modifier = Modifier
                .offset(x = 0.dp, y = maxHeight * PREVIEW_BOTTOM)
                .height(maxHeight * 0.3f)
                .fillMaxWidth()
                .background(SolidColor(Color.Black), alpha = 0.5f)
        )

        // Правая часть с полупрозрачным фоном
        Box(
            modifier = Modifier
                .offset(x = maxWidth * PREVIEW_RIGHT, y = maxHeight * PREVIEW_TOP)
                .width(maxWidth * (1f - PREVIEW_RIGHT))
                .height(maxHeight * (PREVIEW_BOTTOM - PREVIEW_TOP))
                .background(SolidColor(Color.Black), alpha = 0.5f)
        )

        // Drawn after the overlay so the controls sit on top of the darkened top strip. It is at
        // least the toolbar height.
        Row(
            modifier = Modifier
                .sizeIn(minHeight = AppSize.toolbarHeight)
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .align(Alignment.TopCenter),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            BackNavigationElement(hasButton = true, onClick = onBackClick)
            FlashButton(isTorchOn)
        }
    }
}

/**
 * Only flips the shared flag. The actual torch change happens in CameraPreview's effect. The icon
 * drawn is icon_flash_off while the flag is true and icon_flash_on otherwise.
 */
@Composable
private fun FlashButton(
    isTorchOn: MutableState<Boolean>
) {
    IconButton(
        modifier = Modifier.size(24.dp),
        onClick = {
            isTorchOn.value = !isTorchOn.value
        }
    ) {
        Icon(
            painter = painterResource(
                id = if (isTorchOn.value) R.drawable.icon_flash_off
                else R.drawable.icon_flash_on
            ),
            contentDescription = null,
            tint = MaterialTheme.colors.onPrimary
        )
    }
}

/**
 * Registers a one-shot listener that runs on the main thread once the provider future completes,
 * then returns the same future so the caller can keep it.
 */
private fun ListenableFuture<ProcessCameraProvider>.configureCamera(
    previewView: PreviewView,
    lifecycleOwner: LifecycleOwner,
    context: Context,
    cameraSelector: CameraSelector,
    analyzer: BarcodeAnalyzer,
    cameraState: MutableState<Camera?>,
    analyzerExecutor: Executor
): ListenableFuture<ProcessCameraProvider> {
    addListener(
        {
            try {
                val preview = previewUseCase(previewView)
                val imageAnalysis = barcodeAnalysisUseCase(analyzer, analyzerExecutor)
                // get() does not block here, because the listener only runs after the future has
                // completed.
                val cameraProvider = get()

                // Clears every use case previously bound to this provider before binding Preview
                // and ImageAnalysis together.
                cameraProvider.unbindAll()
                cameraState.value = cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    preview,
                    imageAnalysis
                )
            } catch (e: Exception) {
                // Any failure while building or binding is only printed, and cameraState is left
                // unchanged.
                e.printStackTrace()
            }
        },
        ContextCompat.getMainExecutor(context)
    )

    return this
}

@OptIn(ExperimentalGetImage::class)
private fun barcodeAnalysisUseCase(
    analyzer: BarcodeAnalyzer,
    analyzerExecutor: Executor
): ImageAnalysis {
    // The high-quality camcorder profile supplies the frame size used as the resolution bound.
    val camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH)
    val imageAnalysis = ImageAnalysis.Builder()
        .setResolutionSelector(getResolutionSelector(camcorderProfile))
        .setTargetRotation(Surface.ROTATION_0)
        .setImageQueueDepth(0)
        .build()
    // Each frame is handed to the analyzer on the caller's executor, keeping decoding off the main
    // thread.
    imageAnalysis.setAnalyzer(analyzerExecutor) { image ->
        analyzer.analyze(image)
    }
    return imageAnalysis
}

/**
 * The strategy targets the profile's frame size with width and height swapped, for example
 * 1920x1080 becomes 1080x1920. With no profile it uses 720x1280. The filter then narrows the
 * candidates.
 */
private fun getResolutionSelector(camcorderProfile: CamcorderProfile?): ResolutionSelector {
    val resolutionPortrait = Size(1920, 1080)
    val resolutionLandscape = Size(1280, 720)

    return ResolutionSelector.Builder()
        .setResolutionStrategy(
            ResolutionStrategy(
                camcorderProfile?.run {
                    // Using swapped width and height as landscape bounds
                    Size(videoFrameHeight, videoFrameWidth)
                } ?: resolutionLandscape.run {
                    // Using swapped width and height as landscape bounds
                    Size(height, width)
                },
                ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER
            )
        )
        .setResolutionFilter { supportedSizes, _ ->
            supportedSizes.filter {
                // Any supported size that is not exactly 1920x1080 or 1280x720 is removed, so the
                // strategy can only choose between those two.
                listOf(resolutionPortrait, resolutionLandscape).contains(it)
            }
        }
        .build()
}

private fun previewUseCase(
    previewView: PreviewView,
): Preview {
    val preview = Preview.Builder().build()
    // Connects the use case's output surface to the PreviewView, so bound frames appear in the
    // view hosted by AndroidView.
    preview.setSurfaceProvider(previewView.surfaceProvider)
    return preview
}
