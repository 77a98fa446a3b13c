/*
 * Registers system pickers for a screen. The gallery picker asks for images only. At each plain
 * launch, the camera picker creates a new file named by timestamp under the cache's camera folder.
 * It shares that file through the app's FileProvider and remembers its uri so the result callback
 * can return it.
 */
package io.element.android.libraries.mediapickers.api

import android.content.Context
import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.content.FileProvider
import java.io.File

/** The system pickers a screen registers: the gallery, and the camera writing into the app's cache. */
class PickerProvider(private val context: Context) {
    @Composable
    fun registerGalleryImagePicker(onResult: (Uri?) -> Unit): PickerLauncher<PickVisualMediaRequest, Uri?> =
        rememberPickerLauncher(
            ActivityResultContracts.PickVisualMedia(),
            { PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly) },
            onResult,
        )

    @Composable
    fun registerCameraPhotoPicker(onResult: (Uri?) -> Unit): PickerLauncher<Uri, Boolean> {
        val uri = remember { mutableStateOf<Uri?>(null) }
        val newFileUri = {
            val file = File(context.cacheDir, "camera/photo-${System.currentTimeMillis()}.jpg").apply { parentFile?.mkdirs() }
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file).also { uri.value = it }
        }
        // A taken photo yields the remembered uri; a cancelled or failed capture yields null.
        return rememberPickerLauncher(ActivityResultContracts.TakePicture(), newFileUri) { taken -> onResult(uri.value.takeIf { taken }) }
    }
}
