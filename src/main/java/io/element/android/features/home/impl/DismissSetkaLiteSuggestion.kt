/*
 * Asks the presenter's lite coordinator to dismiss its lite suggestion.
 */
package io.element.android.features.home.impl

suspend fun dismissSetkaLiteSuggestion(presenter: HomePresenter) {
    presenter.setkaLiteCoordinator.dismissLiteSuggestion()
}
