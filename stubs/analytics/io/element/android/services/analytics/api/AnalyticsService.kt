// Stand-in for the product analytics service of the app's maker (not used here). The build names
// no analytics provider (its keys are empty) and the user gave no consent, so captured events are
// sent nowhere.
package io.element.android.services.analytics.api

import im.vector.app.features.analytics.plan.CreatedRoom

class AnalyticsService {
    fun capture(event: CreatedRoom) = Unit
}
