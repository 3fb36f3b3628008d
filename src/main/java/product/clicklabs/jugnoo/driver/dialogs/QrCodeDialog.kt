/*
 * Shows a full-screen dialog that draws a QR code from its "data" argument and lets the driver
 * share it as a JPEG. newInstance packs the payload, caption, share type and share text into
 * arguments. onViewCreated reads them back, encodes the bitmap in the theme color and shows it, or
 * dismisses when the payload is empty. Tapping Share asks PermissionCommon for write-storage
 * permission, and its callback saves the displayed bitmap under app-specific Pictures storage,
 * then opens a chooser with a FileProvider URI. A tap on the root layout closes the dialog.
 */
package product.clicklabs.jugnoo.driver.dialogs

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.google.zxing.WriterException
import java.io.File
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.utils.DialogPopup
import product.clicklabs.jugnoo.driver.utils.Fonts
import product.clicklabs.jugnoo.driver.utils.Log
import product.clicklabs.jugnoo.driver.utils.PermissionCommon
import product.clicklabs.jugnoo.driver.utils.Utils
import product.clicklabs.jugnoo.driver.utils.qrgenerator.QRGContents
import product.clicklabs.jugnoo.driver.utils.qrgenerator.QRGEncoder
import product.clicklabs.jugnoo.driver.utils.qrgenerator.QRGSaver

class QrCodeDialog : DialogFragment(), PermissionCommon.PermissionListener {

    private val TAG = QrCodeDialog::class.java.simpleName
    /**
     * Sent to PermissionCommon when Share is tapped and matched again in permissionGranted, so
     * both uses must stay in step.
     */
    private val REQUEST_CODE_STORAGE_PERMISSION = 2312

    /**
     * Created on first use, either a share tap or a permission result; this fragment is both its
     * host and its callback listener.
     */
    private val permissionCommon: PermissionCommon by lazy{
        PermissionCommon(this).setCallback(this)
    }

    /**
     * Subfolder under the app's external Pictures directory where shared images are written.
     */
    private val SHAREABLE_QR_CODE_FOLDER = "shareable_qr"
    /**
     * Holds the last save result: null shows the failure toast, while an empty string skips
     * sharing with no message.
     */
    private var imageFilePath: String? = ""
    /**
     * Text attached to the share; when the share-text argument is missing, the caption is used
     * instead.
     */
    private var shareContent: String = ""
    /**
     * Read from arguments, defaulting to "customer", and passed to QRGSaver.save along with the
     * bitmap.
     */
    private var qrShareType: String = ""

    /**
     * Its type strings are the values read from the qrShareType argument; REFER_CUSTOMER is the
     * default when none is given.
     */
    enum class QRShareType(val type: String) {
        REFER_CUSTOMER("customer"),
        REFER_DRIVER("driver"),
        REFER_MERCHANT("merchant")
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // Matching the parent with a transparent background lets the layout fill the screen,
            // so taps on its root reach the dismiss listener.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setCancelable(true)
            window?.setBackgroundDrawableResource(R.color.transparent)
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set before onStart shows the dialog, so the fade style applies to its entrance.
        dialog?.window?.attributes?.windowAnimations = R.style.Animations_LoadingDialogFade
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, or the theme is not applied.
        setStyle(STYLE_NORMAL, R.style.CustomDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_qr_code, container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViews()
    }
    /**
     * Runs from onViewCreated, so requireView is valid; wires fonts and clicks first, then draws
     * the code from the arguments.
     */
    private fun setViews(){
        requireView().findViewById<TextView>(R.id.tvQrName).typeface = Fonts.mavenBold(requireContext())
        requireView().findViewById<TextView>(R.id.tvShare).typeface = Fonts.mavenMedium(requireContext())
        requireView().findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvShare).setOnClickListener {
            val qrCodeImageView = requireView().findViewById<ImageView>(R.id.ivQrCode)
            // Permission is requested only while the image view holds a BitmapDrawable; otherwise
            // the tap does nothing.
            val bitmapDrawable = qrCodeImageView.drawable as? BitmapDrawable
            bitmapDrawable?.let {
                permissionCommon.getPermission(
                        REQUEST_CODE_STORAGE_PERMISSION,
                        2,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
        // With no arguments at all, nothing is drawn and the dialog stays open on its bare layout.
        arguments?.let {
            val qrCodeData = it.getString("data", "")
            val qrCodeName = it.getString("name", "")
            qrShareType = it.getString(KEY_QR_SHARE_TYPE, QRShareType.REFER_CUSTOMER.type)
            shareContent = it.getString(KEY_SHARE_CONTENT) ?: qrCodeName
            // An empty payload closes the dialog at once instead of showing a blank code.
            if (!TextUtils.isEmpty(qrCodeData)) {
                requireView().findViewById<TextView>(R.id.tvQrName).text = qrCodeName

                // Encodes the payload as TEXT_TYPE content; the size comes from Utils.dpToPx
                // applied to 200.
                val qrgEncoder = QRGEncoder(
                        qrCodeData, null, QRGContents.TEXT_TYPE,
                        Utils.dpToPx(requireContext(), 200f)
                )
                // Draw colors for the code: the theme color takes the place of black, with white
                // as the background.
                qrgEncoder.colorBlack = ContextCompat.getColor(requireContext(), R.color.themeColor)
                qrgEncoder.colorWhite = Color.WHITE

                // A WriterException is only logged, which leaves the image view as inflated.
                try {
                    val bitmap = qrgEncoder.getBitmap()
                    requireView().findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(bitmap)
                } catch (e: WriterException) {
                    e.printStackTrace()
                    Log.v(TAG, e.toString())
                }

            } else {
                dismiss()
            }

        }
    }

    companion object {
        private const val KEY_QR_SHARE_TYPE = "qr_share_type"
        private const val KEY_SHARE_CONTENT = "share_content"

        /**
         * Stores all four values in the arguments bundle so they survive recreation; the "data"
         * and "name" keys are literals that setViews must read back unchanged.
         */
        fun newInstance(
                data: String,
                name: String,
                qrShareType: String,
                shareContent: String
        ): QrCodeDialog {
            val dialog = QrCodeDialog()
            val bundle = Bundle()
            bundle.putString("data", data)
            bundle.putString("name", name)
            bundle.putString(KEY_QR_SHARE_TYPE, qrShareType)
            bundle.putString(KEY_SHARE_CONTENT, shareContent)
            dialog.arguments = bundle
            return dialog
        }
    }

    private fun shareIntent(shareContent: String, file: File) {
        // getUriForFile throws IllegalArgumentException unless a FileProvider with the
        // "<package>.fileprovider" authority covers this file's path.
        val uri = FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileprovider", file)

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/jpeg"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, shareContent)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // As well as setting the intent flag, every app that can handle the send is granted read
        // access to the URI directly; MATCH_ALL widens the query past default-filtered matches.
        val resInfoList = requireContext().packageManager.queryIntentActivities(
                shareIntent, PackageManager.MATCH_ALL)
        resInfoList.forEach { resolveInfo ->
            val packageName = resolveInfo.activityInfo.packageName
            requireContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(shareIntent, "Share QR Code"))

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes results to PermissionCommon, which calls back into this dialog through the
        // listener given in setCallback.
        permissionCommon.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    override fun permissionGranted(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_STORAGE_PERMISSION -> {
                // Checks the grant again, then saves the bitmap now shown as JPEG into <external
                // Pictures>/shareable_qr/ and shares that file.
                if (PermissionCommon.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, requireContext())) {
                    val qrCodeImageView = requireView().findViewById<ImageView>(R.id.ivQrCode)
                    val bitmapDrawable = qrCodeImageView.drawable as? BitmapDrawable
                    bitmapDrawable?.let {
                        val qrCodeImage = it.bitmap
                        val externalDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        // getExternalFilesDir returns null when shared storage is unavailable, and
                        // that case shows a toast instead.
                        if (externalDir != null) {
                            val qrCodeFolder = externalDir.absolutePath + File.separator + SHAREABLE_QR_CODE_FOLDER + File.separator
                            val qrGSaver = QRGSaver()
                            imageFilePath = qrGSaver.save(qrCodeFolder, qrShareType, qrCodeImage, QRGContents.ImageType.IMAGE_JPEG)
                            // Sharing goes ahead only with a non-empty path; the null check below
                            // covers the failure toast on its own.
                            if (!TextUtils.isEmpty(imageFilePath)) {
                                val shareableImageFile = File(imageFilePath!!)
                                shareIntent(shareContent, shareableImageFile)
                            }
                            if (imageFilePath == null) {
                                Utils.showToast(requireContext(), getString(R.string.could_not_share_qr_code))
                            }
                        } else {
                            Utils.showToast(requireContext(), getString(R.string.external_storage_not_present))
                        }
                    }
                }
            }
        }
    }

    override fun permissionDenied(requestCode: Int, neverAsk: Boolean): Boolean {
        // Every request code takes the same path: after "never ask again", a dialog offers to open
        // the app's settings; otherwise nothing happens.
        when (requestCode) {
            else -> {
                if (neverAsk) {
                    DialogPopup.alertPopupTwoButtonsWithListeners(
                            requireActivity(),
                            getString(R.string.please_grant_storage_permission_for_sharing_qr_code)
                    ) { PermissionCommon.openSettingsScreen(requireActivity()) }
                }
            }
        }
        return false
    }

    override fun onRationalRequestIntercepted() {
        // no rational should be shown
    }
}
