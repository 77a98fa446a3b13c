/*
 * Lists the three surfaces a color picker can target, each as a singleton case.
 */
package io.element.android.features.preferences.impl.customization

sealed interface ColorPickerTarget {
    data object HomeBackground : ColorPickerTarget
    data object PreviewElement : ColorPickerTarget
    data object ChatWallpaper : ColorPickerTarget
}
