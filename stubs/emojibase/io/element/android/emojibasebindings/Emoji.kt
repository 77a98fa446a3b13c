// Stand-in for the emoji data bindings of the app's maker (not used here): an emoji by its
// characters, and the store of emoji that the picker offers. The emoji themselves come from
// androidx's emoji picker.
package io.element.android.emojibasebindings

data class Emoji(val unicode: String)

class EmojibaseStore
