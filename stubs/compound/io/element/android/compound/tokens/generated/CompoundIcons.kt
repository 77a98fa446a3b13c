// Stand-in for the Compound icon set (a library of the app's maker that is not used here): each
// icon is a placeholder, one solid shape, told apart from the others by its number of points,
// by star or polygon, and by its turn.
package io.element.android.compound.tokens.generated

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

object CompoundIcons {
    @Composable fun Chat(): ImageVector = placeholderIcon("Chat", points = 3, star = false, turned = false)
    @Composable fun ChatSolid(): ImageVector = placeholderIcon("ChatSolid", points = 4, star = false, turned = false)
    @Composable fun Check(): ImageVector = placeholderIcon("Check", points = 5, star = false, turned = false)
    @Composable fun ChevronRight(): ImageVector = placeholderIcon("ChevronRight", points = 6, star = false, turned = false)
    @Composable fun Close(): ImageVector = placeholderIcon("Close", points = 7, star = false, turned = false)
    @Composable fun Compose(): ImageVector = placeholderIcon("Compose", points = 8, star = false, turned = false)
    @Composable fun Computer(): ImageVector = placeholderIcon("Computer", points = 9, star = false, turned = false)
    @Composable fun Delete(): ImageVector = placeholderIcon("Delete", points = 3, star = true, turned = false)
    @Composable fun Edit(): ImageVector = placeholderIcon("Edit", points = 4, star = true, turned = false)
    @Composable fun Favourite(): ImageVector = placeholderIcon("Favourite", points = 5, star = true, turned = false)
    @Composable fun FavouriteSolid(): ImageVector = placeholderIcon("FavouriteSolid", points = 6, star = true, turned = false)
    @Composable fun Help(): ImageVector = placeholderIcon("Help", points = 7, star = true, turned = false)
    @Composable fun HelpSolid(): ImageVector = placeholderIcon("HelpSolid", points = 8, star = true, turned = false)
    @Composable fun Image(): ImageVector = placeholderIcon("Image", points = 9, star = true, turned = false)
    @Composable fun LockSolid(): ImageVector = placeholderIcon("LockSolid", points = 3, star = false, turned = true)
    @Composable fun PlaySolid(): ImageVector = placeholderIcon("PlaySolid", points = 4, star = false, turned = true)
    @Composable fun Plus(): ImageVector = placeholderIcon("Plus", points = 5, star = false, turned = true)
    @Composable fun ReactionAdd(): ImageVector = placeholderIcon("ReactionAdd", points = 6, star = false, turned = true)
    @Composable fun Room(): ImageVector = placeholderIcon("Room", points = 7, star = false, turned = true)
    @Composable fun Search(): ImageVector = placeholderIcon("Search", points = 8, star = false, turned = true)
    @Composable fun SendSolid(): ImageVector = placeholderIcon("SendSolid", points = 9, star = false, turned = true)
    @Composable fun ShareAndroid(): ImageVector = placeholderIcon("ShareAndroid", points = 3, star = true, turned = true)
    @Composable fun Space(): ImageVector = placeholderIcon("Space", points = 4, star = true, turned = true)
    @Composable fun SpaceSolid(): ImageVector = placeholderIcon("SpaceSolid", points = 5, star = true, turned = true)
    @Composable fun SwitchCameraSolid(): ImageVector = placeholderIcon("SwitchCameraSolid", points = 6, star = true, turned = true)
    @Composable fun ThreadsSolid(): ImageVector = placeholderIcon("ThreadsSolid", points = 10, star = false, turned = false)
    @Composable fun UserProfile(): ImageVector = placeholderIcon("UserProfile", points = 7, star = true, turned = true)
    @Composable fun UserProfileSolid(): ImageVector = placeholderIcon("UserProfileSolid", points = 8, star = true, turned = true)
    @Composable fun VideoCallSolid(): ImageVector = placeholderIcon("VideoCallSolid", points = 10, star = true, turned = false)
    @Composable fun VisibilityOn(): ImageVector = placeholderIcon("VisibilityOn", points = 9, star = true, turned = true)

    /** Every icon, for the preview. */
    val all: List<Pair<String, @Composable () -> ImageVector>> = listOf(
        "Chat" to { Chat() },
        "ChatSolid" to { ChatSolid() },
        "Check" to { Check() },
        "ChevronRight" to { ChevronRight() },
        "Close" to { Close() },
        "Compose" to { Compose() },
        "Computer" to { Computer() },
        "Delete" to { Delete() },
        "Edit" to { Edit() },
        "Favourite" to { Favourite() },
        "FavouriteSolid" to { FavouriteSolid() },
        "Help" to { Help() },
        "HelpSolid" to { HelpSolid() },
        "Image" to { Image() },
        "LockSolid" to { LockSolid() },
        "PlaySolid" to { PlaySolid() },
        "Plus" to { Plus() },
        "ReactionAdd" to { ReactionAdd() },
        "Room" to { Room() },
        "Search" to { Search() },
        "SendSolid" to { SendSolid() },
        "ShareAndroid" to { ShareAndroid() },
        "Space" to { Space() },
        "SpaceSolid" to { SpaceSolid() },
        "SwitchCameraSolid" to { SwitchCameraSolid() },
        "ThreadsSolid" to { ThreadsSolid() },
        "UserProfile" to { UserProfile() },
        "UserProfileSolid" to { UserProfileSolid() },
        "VideoCallSolid" to { VideoCallSolid() },
        "VisibilityOn" to { VisibilityOn() },
    )
}

private val cache = HashMap<String, ImageVector>()

private fun placeholderIcon(name: String, points: Int, star: Boolean, turned: Boolean): ImageVector = cache.getOrPut(name) {
    ImageVector.Builder(name = name, defaultWidth = 24.dp, defaultHeight = 24.dp, viewportWidth = 24f, viewportHeight = 24f)
        .path(fill = SolidColor(Color.Black)) {
            val corners = if (star) points * 2 else points
            val start = -PI / 2 + if (turned) PI / corners else 0.0
            for (corner in 0 until corners) {
                val radius = if (star && corner % 2 == 1) 4.5 else 10.0
                val angle = start + 2 * PI * corner / corners
                val x = (12 + radius * cos(angle)).toFloat()
                val y = (12 + radius * sin(angle)).toFloat()
                if (corner == 0) moveTo(x, y) else lineTo(x, y)
            }
            close()
        }
        .build()
}
