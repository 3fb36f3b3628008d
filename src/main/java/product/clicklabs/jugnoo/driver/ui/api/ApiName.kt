/*
 * Each constant pairs an endpoint path with its HTTP verb, so a caller picks the whole request
 * shape by choosing one enum value instead of passing two strings.
 */
package product.clicklabs.jugnoo.driver.ui.api

/**
 * The app-server endpoints ApiCommonKt calls: a path relative to Data.SERVER_URL and the verb.
 * POST sends the params form-encoded, GET as the query.
 */
enum class ApiName(val path: String, val method: String) {
    FETCH_WALLET("driver/fetch_wallet", "GET"),
    ADD_CARD_API("stripe/add_card", "POST"),
    UPDATE_NMICARD_API("nmi/add_card", "POST"),
    ADD_CARD_SAVVY("savvy/add_card", "POST"),
    DELETE_CARD_SAVVY("savvy/delete_card", "POST")
}
