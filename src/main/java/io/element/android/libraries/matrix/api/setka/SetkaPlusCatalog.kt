/*
 * Bundles a list of plans with one shared checkout configuration.
 */
package io.element.android.libraries.matrix.api.setka

data class SetkaPlusCatalog(
    val plans: List<SetkaPlusPlan>,
    val checkoutConfig: SetkaPlusCheckoutConfig,
)
