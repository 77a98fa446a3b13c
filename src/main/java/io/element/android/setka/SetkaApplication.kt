/*
 * Makes the application the owner of one object graph, built lazily on first access, and the
 * source of Coil's singleton image loader, which gets both factories from MatrixMediaFetcher.
 */
package io.element.android.setka

import android.app.Application
import android.content.Context
import coil3.ImageLoader
import coil3.SingletonImageLoader

class SetkaApplication : Application(), SingletonImageLoader.Factory {
    val appGraph by lazy { AppGraph(this) }

    override fun newImageLoader(context: Context) = ImageLoader.Builder(context)
        .components {
            add(MatrixMediaFetcher.Factory())
            add(MatrixMediaFetcher.MxcFactory())
        }
        .build()
}
