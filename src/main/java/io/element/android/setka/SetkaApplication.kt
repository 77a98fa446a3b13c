package io.element.android.setka

import android.app.Application

class SetkaApplication : Application() {
    val appGraph by lazy { AppGraph(this) }
}
