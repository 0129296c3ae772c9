package app.support

/**
 * App-wide constants and the server setting
 */
object AppConfig {

    /** The app's id on the server (request parameter "appid") */
    val appId = "1"

    /** Play in-app product that removes the ads; its purchase is stored under this id */
    val removeAdsProductId = "remove_ads"

    /** Base64 RSA public key of the Play licence; empty: no key, so no purchase verifies */
    val publicKey = ""

    /** The server every API call goes to */
    var baseUrl = "http://localhost:8080/new_api/"
}
