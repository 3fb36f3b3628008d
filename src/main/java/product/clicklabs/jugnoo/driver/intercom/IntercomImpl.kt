/*
 * Gathers the app's calls for a messaging SDK behind one singleton: setup, user identity and
 * profile attributes, events, the messenger screen, push tokens and incoming push messages. Every
 * body here is empty, so each call returns without effect.
 */
package product.clicklabs.jugnoo.driver.intercom

import android.app.Application

import com.google.firebase.messaging.RemoteMessage

object IntercomImpl {
    fun initSDK(pApplication: Application, pApiKey: String, pAppId: String) {
    }

    fun createUser(pUserId: String) {
    }

    fun logOut() {
    }

    fun sendEvent(pEventTitle: String, pMap: Map<String, Any>) {
    }


    @JvmStatic
    fun showIntercomMessenger() {
    }

    fun setNameAttributes(pName: String) {
    }

    fun setEmailAttributes(pEmail: String) {
    }

    fun setCustomAttribute(pKey: String, pObject: Any) {
    }

    fun setPhoneAttributes(pPhone: String) {
    }

    fun updateUser() {
    }

    fun registerForFirebase(pApplication: Application, pRefreshedToken: String) {
    }

    fun setPushMessageToIntercom(pApplication: Application, pRemoteMessage: RemoteMessage) {
    }
}
