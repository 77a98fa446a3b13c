// Stand-in for the rich text editor library of the app's maker (not used here): a link in a
// styled text.
package io.element.android.wysiwyg.link

data class Link(val url: String)
