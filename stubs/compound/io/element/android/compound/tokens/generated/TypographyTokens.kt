// Stand-in for the Compound design tokens (a library of the app's maker that is not used here):
// the text styles the app reads, on the platform's default font.
package io.element.android.compound.tokens.generated

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object TypographyTokens {
    val fontBodySmRegular = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Normal)
    val fontBodySmMedium = fontBodySmRegular.copy(fontWeight = FontWeight.Medium)
    val fontBodyMdRegular = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.Normal)
    val fontBodyMdMedium = fontBodyMdRegular.copy(fontWeight = FontWeight.Medium)
    val fontBodyLgRegular = TextStyle(fontSize = 17.sp, lineHeight = 24.sp, fontWeight = FontWeight.Normal)
    val fontBodyLgMedium = fontBodyLgRegular.copy(fontWeight = FontWeight.Medium)
    val fontHeadingMdRegular = TextStyle(fontSize = 22.sp, lineHeight = 28.sp, fontWeight = FontWeight.Normal)
    val fontHeadingMdBold = fontHeadingMdRegular.copy(fontWeight = FontWeight.Bold)
    val fontHeadingLgBold = TextStyle(fontSize = 28.sp, lineHeight = 34.sp, fontWeight = FontWeight.Bold)
    val fontHeadingXlBold = TextStyle(fontSize = 34.sp, lineHeight = 41.sp, fontWeight = FontWeight.Bold)
}
