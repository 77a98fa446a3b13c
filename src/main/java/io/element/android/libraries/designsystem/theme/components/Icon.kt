/*
 * Offers three Icon overloads over Material 3's Icon: one takes an image vector, one takes a
 * drawable resource id, and one takes an IconSource and forwards to whichever of the first two
 * matches its case. In all three the tint defaults to the current content colour, so icons follow
 * the surrounding text colour unless told otherwise.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.annotation.DrawableRes
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource

@Composable
fun Icon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) {
    androidx.compose.material3.Icon(imageVector, contentDescription, modifier, tint)
}

@Composable
fun Icon(
    @DrawableRes resourceId: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) {
    // painterResource loads the drawable during composition, so the id must name a drawable
    // resource.
    androidx.compose.material3.Icon(painterResource(resourceId), contentDescription, modifier, tint)
}

/**
 * Where an icon comes from: a vector or a drawable resource.
 */
sealed interface IconSource {
    data class Vector(val vector: ImageVector) : IconSource

    data class Resource(@DrawableRes val id: Int) : IconSource
}

/**
 * The when covers both IconSource cases, so a new case added to the sealed interface also needs a
 * branch here.
 */
@Composable
fun Icon(
    iconSource: IconSource,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) = when (iconSource) {
    is IconSource.Vector -> Icon(iconSource.vector, contentDescription, modifier, tint)
    is IconSource.Resource -> Icon(iconSource.id, contentDescription, modifier, tint)
}
