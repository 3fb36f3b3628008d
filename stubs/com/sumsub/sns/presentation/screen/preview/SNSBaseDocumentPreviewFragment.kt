// Stand-in for the identity-verification SDK: the base of the document-photo preview screens.
package com.sumsub.sns.presentation.screen.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.sumsub.sns.core.SNSMobileSDK
import com.sumsub.sns.core.ServiceLocator
import com.sumsub.sns.core.data.Session

abstract class SNSBaseDocumentPreviewFragment<VM : ViewModel> : Fragment() {

    abstract val viewModel: VM

    @LayoutRes
    abstract fun getLayoutId(): Int

    /** The launched SDK's dependencies ([SNSMobileSDK.serviceLocator]). */
    val serviceLocator: ServiceLocator
        get() = checkNotNull(SNSMobileSDK.serviceLocator) { "The verification SDK is not launched" }

    val session: Session
        get() = serviceLocator.session

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    fun getTextResource(@StringRes id: Int): CharSequence? = context?.getText(id)
}
