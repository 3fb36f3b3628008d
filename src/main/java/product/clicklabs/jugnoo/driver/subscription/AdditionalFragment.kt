/*
 * Collects a driver's extra onboarding details: bank routing and account numbers, legal name, date
 * of birth, a searched address, server-defined dropdown choices and, when the server sends them,
 * agreement to terms. It sends them to the server, then logs in again with the same access token
 * before moving on to the home screen. On view creation it fetches the dropdown options, which
 * fill up to three spinners and the terms view. Continue runs field validation, builds a parameter
 * map, posts it, then calls the access-token login, whose success dialog leads to
 * moveToHomeScreen. The picked date, the chosen place and the spinner adapters are shared between
 * these steps.
 */
package product.clicklabs.jugnoo.driver.subscription

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Address
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import br.com.sapereaude.maskedEditText.MaskedEditText

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.additional_layout_view.*

import org.json.JSONObject

import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.DriverDocumentActivity
import product.clicklabs.jugnoo.driver.HelpActivity
import product.clicklabs.jugnoo.driver.HomeActivity
import product.clicklabs.jugnoo.driver.HomeUtil
import product.clicklabs.jugnoo.driver.JSONParser
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.SplashNewActivity
import product.clicklabs.jugnoo.driver.ToolbarChangeListener
import product.clicklabs.jugnoo.driver.datastructure.ApiResponseFlags
import product.clicklabs.jugnoo.driver.datastructure.SearchResultNew
import product.clicklabs.jugnoo.driver.retrofit.RestClient
import product.clicklabs.jugnoo.driver.retrofit.model.RegisterScreenResponse
import product.clicklabs.jugnoo.driver.subscription.models.AdditionalFieldsResponse
import product.clicklabs.jugnoo.driver.subscription.models.AddressState
import product.clicklabs.jugnoo.driver.subscription.models.StateDatum
import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity
import product.clicklabs.jugnoo.driver.ui.OTPConfirmFragment
import product.clicklabs.jugnoo.driver.ui.SplashFragment
import product.clicklabs.jugnoo.driver.ui.models.FeedCommonResponse
import product.clicklabs.jugnoo.driver.utils.DeviceUniqueID
import product.clicklabs.jugnoo.driver.utils.DialogPopup
import product.clicklabs.jugnoo.driver.utils.Fonts
import product.clicklabs.jugnoo.driver.utils.Log
import product.clicklabs.jugnoo.driver.utils.Prefs
import product.clicklabs.jugnoo.driver.utils.Utils
import product.clicklabs.jugnoo.driver.utils.gone
import product.clicklabs.jugnoo.driver.utils.visible
import product.clicklabs.jugnoo.p2prental.modules.myvehicle.addvehicle.adapters.spinners.AdditionalFieldsSpinnerAdapters

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import retrofit.mime.TypedByteArray

/**
 * Each spinner's adapter is lateinit and set only when the server sends that field, so
 * isInitialized on it is what tells validation and parameter building whether the spinner is in
 * use.
 */
class AdditionalFragment : Fragment(){

    /**
     * Set only when the place search returns a result; checked with isInitialized before the
     * address is reverse-geocoded for submission.
     */
    lateinit var mSearchResultNew: SearchResultNew

    /**
     * Starts at the current time and is then overwritten with the picked year, month and day, so
     * it always holds the date shown in etDOB.
     */
    private var calendar: Calendar? = null

    private var datePickerDialog: DatePickerDialog? = null

    /**
     * JSON string sent as "dob"; until a date is picked it is the serialized empty DOBObject, e.g.
     * {"month":"","day":"","year":""}.
     */
    private var dobMap = Gson().toJson(DOBObject())
    lateinit var mACH: AdditionalFieldsSpinnerAdapters
    /**
     * Same order as the ACH spinner's adapter, with the "select" row at index 0, so a spinner
     * position indexes straight into this list.
     */
    private var achData: ArrayList<StateDatum>? = null
    lateinit var mDDA: AdditionalFieldsSpinnerAdapters
    private var ddaData: ArrayList<StateDatum>? = null

    lateinit var mAddressState: AdditionalFieldsSpinnerAdapters
    private var stateData: ArrayList<StateDatum>? = null


    private var toolbarChangeListener: ToolbarChangeListener? = null
    var mActivity: AppCompatActivity? = null

    /**
     * newInstance gives the fragment an argument bundle, so requireArguments in getAccessToken
     * finds one; the "AccessToken" key still has to be put into it before use, or the token read
     * is "".
     */
    companion object {
        fun newInstance(): AdditionalFragment {
            val bundle = Bundle()
            val fragment = AdditionalFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A host that is neither of the first two activity types is cast to HomeActivity, so any
        // other host throws ClassCastException here.
        mActivity = when(activity){
            is DriverSplashActivity ->  activity as DriverSplashActivity
            is DriverDocumentActivity ->  activity as DriverDocumentActivity
            else -> activity as HomeActivity
        }

        // The listener is set in onAttach, which runs before onCreateView, so the toolbar text can
        // already be changed at this point.
        if(toolbarChangeListener!=null){
            toolbarChangeListener!!.setToolbarText(resources.getString(R.string.onboarding_details))
            toolbarChangeListener!!.setToolbarVisibility(true)
        }


        return inflater.inflate(R.layout.additional_layout_view,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        // The picker below opens on today's date because the calendar starts at the current time.
        calendar = Calendar.getInstance();
        calendar?.timeInMillis = System.currentTimeMillis()


        datePickerDialog = DatePickerDialog(context!!, R.style.DatePickerDialogTheme,
                    dateSetListener, calendar!!.get(Calendar.YEAR),
                    calendar!!.get(Calendar.MONTH),
                    calendar!!.get(Calendar.DAY_OF_MONTH))

        // Request code 400 is the one onActivityResult matches to take the chosen place.
        etAddress.setOnClickListener {
            val intent = Intent(requireContext(), PlacesSearchListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivityForResult(intent, 400)
        }

        // The spinners and terms view stay empty until this request completes and calls setAdapter
        // and setupTermsAndConditionsTextView.
        getAdditionalFieldData(getAccessToken())

        btContinue.setOnClickListener {
           submitData()
        }


        // The dialog only opens when it is not already showing and the host activity is not
        // finishing.
        etDOB.setOnClickListener {
            if (datePickerDialog != null && !datePickerDialog?.isShowing!! && context != null && !mActivity?.isFinishing!!) {
           // maxDate is today, also after a date is picked, so the pick can be moved later.
           datePickerDialog?.datePicker?.maxDate = System.currentTimeMillis()
                // minDate is set again on each open, at a fixed offset before the current time, so
                // the range moves with the clock.
                datePickerDialog?.datePicker?.minDate = System.currentTimeMillis() - 3154000000000
                datePickerDialog?.show()
            }
        }


        // Only the routing-number field gets the live length highlighting; it matches the exact
        // length of 9 that validateRoutingNumber requires.
        setOnTextChangeListener(etBankRoutingNumber)


    }


    /**
     * Keeps the host as the toolbar listener only when it implements ToolbarChangeListener;
     * otherwise toolbar updates are skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is ToolbarChangeListener){
            toolbarChangeListener = context
        }
    }

    /**
     * Looks the fragments up by their simple class names as tags. OTPConfirmFragment is tried
     * first and SplashFragment second. If neither is added, or the activity is finishing, nothing
     * happens.
     */
    private fun moveToHome(){
        var otpConfirmFragment: OTPConfirmFragment? = mActivity!!.supportFragmentManager.findFragmentByTag(OTPConfirmFragment::class.java.simpleName) as OTPConfirmFragment?
        if (otpConfirmFragment != null && otpConfirmFragment.isAdded && !mActivity!!.isFinishing) {
            otpConfirmFragment.openHomeFragment(true)
            return
        }
        var splashFragment: SplashFragment? = mActivity!!.supportFragmentManager.findFragmentByTag(SplashFragment::class.java.simpleName) as SplashFragment?
        if (splashFragment != null && splashFragment.isAdded && !mActivity!!.isFinishing) {
            splashFragment.openHomeFragment(true)
            return
        }
    }

    /**
     * Built when the fragment is constructed and used by the picker created in onViewCreated. It
     * updates the calendar, the JSON sent as "dob" and the shown text, formatted as yyyy-MM-dd.
     */
    val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
        calendar?.set(Calendar.YEAR, year)
        calendar?.set(Calendar.MONTH, month)
        calendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            dobMap = Gson().toJson(DOBObject(month.toString(), dayOfMonth.toString(), year.toString()))
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        etDOB.setText(sdf.format(calendar?.time))
    }



    /**
     * A DriverDocumentActivity host starts DriverSplashActivity instead; every other host goes
     * through the fragment lookup in moveToHome.
     */
    fun moveToHomeScreen() {
        if (mActivity is DriverDocumentActivity) startActivity(Intent(mActivity, DriverSplashActivity::class.java))
        else moveToHome()
    }

    /**
     * Posts only the access token and shows a loading dialog until the callback ends. The raw body
     * bytes are parsed a second time as JSON to read "flag" and the server message. Errors
     * checkIfTrivialAPIErrors handles are left to it, ACTION_FAILED shows the server message, and
     * ACTION_COMPLETE fills the spinners and the terms view.
     */
    private fun getAdditionalFieldData(accessToken : String){
        DialogPopup.showLoadingDialog(mActivity, resources.getString(R.string.loading));
        try {
            val params = HashMap<String, String>();
            params["access_token"] = accessToken
            RestClient.getApiServices().driverGetOptionData(params, object : Callback<AdditionalFieldsResponse> {
                override fun success(additionalFieldResponse: AdditionalFieldsResponse, response: Response) {
                    var jObj: JSONObject
                    try {
                        val responseString = String((response.body as TypedByteArray).bytes)
                        Log.e("additional response", "" + responseString)
                        jObj = JSONObject(responseString);
                        val flag = jObj.getInt("flag");
                        val message = JSONParser.getServerMessage(jObj);
                        if (!SplashNewActivity.checkIfTrivialAPIErrors(mActivity, jObj, flag, null)) {
                            if (ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag) {
                                DialogPopup.alertPopup(mActivity, "", message);
                            } else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                                DialogPopup.dismissLoadingDialog();
                                try {
                                    if (additionalFieldResponse.data!=null) {
                                        setAdapter(additionalFieldResponse)
                                        setupTermsAndConditionsTextView(additionalFieldResponse)
                                    } else {
                                        DialogPopup.alertPopup(mActivity, "", "Error in getting additonal onboarding response");
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace();
                                    DialogPopup.alertPopup(mActivity, "", "Connection lost. Please try again later.");
                                }
                            };
                        };
                    } catch (e: Exception) {
                        e.printStackTrace();
                        DialogPopup.alertPopup(mActivity, "", "Connection lost. Please try again later.");
                    }
                    // Runs after every success path, including the error branches, so the loading
                    // dialog never stays up after a response.
                    DialogPopup.dismissLoadingDialog();
                }

                override fun failure(error: RetrofitError) {
                    DialogPopup.dismissLoadingDialog();
                    DialogPopup.alertPopup(mActivity, "", "Connection lost. Please try again later.");
                }
            });
        } catch (e: Exception) {
            e.printStackTrace();
        }

    }

    /**
     * The address is taken only for the place search's request code 400.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mActivity!=null  && !mActivity!!.isFinishing){
            when(requestCode) {
                400 -> {
                    // The result is read from the extra keyed by PlacesSearchListActivity's simple
                    // name; without that extra the previous choice, if any, is kept.
                    if (data != null && data.hasExtra(PlacesSearchListActivity::class.java.simpleName)) {
                        mSearchResultNew = data.getSerializableExtra(PlacesSearchListActivity::class.java.simpleName) as SearchResultNew
                        if(mSearchResultNew!=null){
                            etAddress.setText(mSearchResultNew.address)
                        } else if (this::mSearchResultNew.isInitialized) {
                            etAddress.setText(mSearchResultNew.address)
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Row 0 is always the "select" placeholder with an empty value, followed by one row per
     * option. optionsList and valueslist are parallel, so valueslist needs at least as many
     * entries. Example: options [A, B] and values [a, b] give [select/"", A/a, B/b], and spinner
     * position 2 maps to value b. A null AddressState yields only the placeholder.
     */
    private fun createSpinnerDataList(addressState: AddressState?): ArrayList<StateDatum> {
        val spData = ArrayList<StateDatum>()
        spData.add(StateDatum(getString(R.string.select),"",true,false))
        if(addressState!=null) {
            for (i in 0 until addressState.optionsList.size) {
                spData.add(
                    StateDatum(
                        addressState.optionsList[i], addressState.valueslist[i],
                        false, false
                    )
                )
            }
        }
        return spData
    }

    /**
     * Each of the ACH, DDA and address-state sections is shown only when the server sends it with
     * a non-empty optionsList. Only then is its adapter initialized, and that in turn switches on
     * its checks in isSpinnerDataValid and getSpinnerData.
     */
    fun setAdapter(pAdditionalFieldsResponse: AdditionalFieldsResponse) {
        if(pAdditionalFieldsResponse.data!=null) {

            if(pAdditionalFieldsResponse.data.ach!=null &&
                pAdditionalFieldsResponse.data.ach.optionsList.isNotEmpty()) {
                lyACh.visibility = View.VISIBLE
                achData = createSpinnerDataList(pAdditionalFieldsResponse.data.ach)
                mACH = AdditionalFieldsSpinnerAdapters(
                    requireContext(), objects = achData!!
                )
                etACH.adapter = mACH
            } else {
                lyACh.visibility = View.GONE
            }

            if(pAdditionalFieldsResponse.data.dda!=null &&
                pAdditionalFieldsResponse.data.dda.optionsList.isNotEmpty()) {
                lyDDA.visibility = View.VISIBLE
                ddaData = createSpinnerDataList(pAdditionalFieldsResponse.data.dda)
                mDDA = AdditionalFieldsSpinnerAdapters(
                    requireContext(), objects = ddaData!!
                )
                etDDA.adapter = mDDA
            } else {
                lyDDA.visibility = View.GONE
            }

            if(pAdditionalFieldsResponse.data.addressState!=null &&
                pAdditionalFieldsResponse.data.addressState.optionsList.isNotEmpty()) {
                lyAddressState.visibility = View.VISIBLE
                stateData = createSpinnerDataList(pAdditionalFieldsResponse.data.addressState)
                mAddressState = AdditionalFieldsSpinnerAdapters(
                    requireContext(), objects = stateData!!
                )
                etAddressState.adapter = mAddressState
            } else {
                lyAddressState.visibility = View.GONE
            }

        }
    }

    /**
     * On ACTION_COMPLETE the server's message is not shown here. It is handed to
     * callLoginUsingAccessToken, which shows it after the re-login succeeds.
     */
    private fun submitAdditionalData(params: HashMap<String, String>){
        DialogPopup.showLoadingDialog(mActivity, resources.getString(R.string.loading));
        try {
            RestClient.getApiServices().addMerchantData(params,  object : Callback<FeedCommonResponse> {
                override fun success(feedCommonResponse: FeedCommonResponse, response: Response) {
                    var jObj: JSONObject
                    try {
                        DialogPopup.dismissLoadingDialog();
                        val responseString = String((response.body as TypedByteArray).bytes)
                        Log.e("additional response", "" + responseString)
                        jObj = JSONObject(responseString);
                        val flag = jObj.getInt("flag");
                        val message = JSONParser.getServerMessage(jObj);
                        if (!SplashNewActivity.checkIfTrivialAPIErrors(mActivity, jObj, flag, null)) {
                            if (ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag) {
                                DialogPopup.alertPopup(mActivity, "", message);
                            } else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                                DialogPopup.dismissLoadingDialog();
                                try {
                                    callLoginUsingAccessToken(message)
                                } catch (e: Exception) {
                                    e.printStackTrace();
                                    DialogPopup.alertPopup(mActivity, "", "Connection lost. Please try again later.");
                                }
                            };
                        };
                    } catch (e: Exception) {
                        e.printStackTrace();
                        DialogPopup.alertPopup(mActivity, "", "Connection lost. Please try again later.");
                    }

                }

                override fun failure(error: RetrofitError) {
                    DialogPopup.dismissLoadingDialog();
                    DialogPopup.alertPopup(mActivity, "", "Connection lost. Please try again later.");
                }
            });
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Checks address state, then ACH, then DDA. The first spinner still on the placeholder at
     * position 0 gets a toast and stops the check, so only one message shows at a time.
     */
    fun isSpinnerDataValid() : Boolean{
        if(this::mAddressState.isInitialized){
            if(etAddressState.selectedItemPosition ==0) {
                Utils.showToast(context, getString(R.string.select_address_satte))
                return false
            }
        }
        if(this::mACH.isInitialized){
            if(etACH.selectedItemPosition ==0) {
                Utils.showToast(context, getString(R.string.select_ach))
                return false
            }
        }
        if(this::mDDA.isInitialized){
            if(etDDA.selectedItemPosition ==0) {
                Utils.showToast(context, getString(R.string.select_dda))
                return false
            }
        }
        return true
    }


    /**
     * Adds "addressState", "ach" and "dda" only for spinners in use with a real choice. Each value
     * comes from the data list at the selected position, which lines up because the adapter was
     * built from that same list.
     */
    fun getSpinnerData() : HashMap<String,String>{
        val spinnerDataMap = HashMap<String,String>()
        if(this::mAddressState.isInitialized){
            if(etAddressState.selectedItemPosition !=0){
                spinnerDataMap["addressState"] = stateData?.get(etAddressState.selectedItemPosition)!!.value
            }
        }
        if(this::mACH.isInitialized){
            if(etACH.selectedItemPosition !=0){
                spinnerDataMap["ach"] =achData?.get(etACH.selectedItemPosition)!!.value
            }
        }
        if(this::mDDA.isInitialized){
            if(etDDA.selectedItemPosition !=0){
                spinnerDataMap["dda"] = ddaData?.get(etDDA.selectedItemPosition)!!.value
            }
        }
        return spinnerDataMap
    }

    /**
     * Sets the mandatory-field error on an empty field and clears any earlier error once it has
     * text.
     */
    private fun validateEditText(pEditText: EditText): Boolean {
        if(pEditText.text.isEmpty()) {
            pEditText.error = getString(R.string.error_mandatory_field)
            return false
        }
        pEditText.error = null
        return true
    }

    /**
     * Works on rawText, the input without mask characters. Empty input gets the mandatory error,
     * and fewer than 9 raw characters brings up an alert, e.g. 8 digits fails while 9 passes.
     */
    private fun validateTAXID(pEditText: MaskedEditText): Boolean {
        if(pEditText.rawText.isEmpty()) {
            pEditText.error = getString(R.string.error_mandatory_field)
            return false
        }
        pEditText.error = null

        if(pEditText.rawText.length<9){
            DialogPopup.alertPopup(mActivity,"",getString(R.string.invalid_taxid))
            return false
        }

        return true
    }

    /**
     * Short-circuits in order: routing number non-empty, routing number exactly 9 characters,
     * account number non-empty. The account field's error therefore only appears once the routing
     * number is valid.
     */
    private fun validateEditTextData(): Boolean {
        if(validateEditText(etBankRoutingNumber)) {
            if(validateRoutingNumber(etBankRoutingNumber.text.toString())){
                return validateEditText(etBankAccountNumber)
            }else{
              return false;
            }
        }
        return false;
    }

    /**
     * Matches the whole text against Android's EMAIL_ADDRESS pattern, setting or clearing the
     * field error to match.
     */
    private fun isEmailValid(email:EditText): Boolean {
        if(Patterns.EMAIL_ADDRESS.matcher(email.text.toString()).matches()) {
            email.error = null
            return true
        } else {
            email.error = getString(R.string.invalid_email)
            return false
        }

    }

    /**
     * Returns null when text or spinner validation fails; otherwise it returns the complete
     * request map. The name, dob and address parameters are JSON strings made by Gson from the
     * nested data classes. The spinner entries and the default params from HomeUtil are added
     * last.
     */
    private fun validateAdditionalDataAndCreateDataSet() : HashMap<String,String>?{

        if(validateEditTextData() && isSpinnerDataValid()) {

            // The address stays the empty AddressObject JSON unless a place was picked and
            // Utils.getAddress returns an Address. In that case state is adminArea, street is the
            // first address line and zip is postalCode, each null becoming "".
            var addressObject = Gson().toJson(AddressObject())
            if(this::mSearchResultNew.isInitialized) {
                val address: Address? = Utils.getAddress(requireContext(), LatLng(mSearchResultNew.latitude, mSearchResultNew.longitude))
                if (address!=null) {
                    addressObject = Gson().toJson(AddressObject(address.adminArea ?: "", address.getAddressLine(0) ?: "", address.postalCode ?: ""))
                }
            }

            val salutation = etSalutation.selectedItem.toString()
            val legalFirstName = etLegalFirstName.text.toString()
            val legalLastName = etLegallastName.text.toString()
            // middle is left at its default, e.g.
            // {"title":"Mr","first":"Ann","middle":"","last":"Lee"}.
            val nameObject = Gson().toJson(NameObject(salutation, legalFirstName,last = legalLastName))

            val params = HashMap<String,String>()
            params.put("access_token",getAccessToken())
            params.put("bank_routing_number",etBankRoutingNumber.text.toString())
            params.put("bank_account_number",etBankAccountNumber.text.toString())
            params.put("name",nameObject)
            params.put("dob",dobMap)
            params.put("address",addressObject)
            params.putAll(getSpinnerData())
            HomeUtil.putDefaultParams(params)
            return params
        }else{
            return null
        }
    }


    /**
     * Nothing is sent when validation fails, because the field and spinner checks have already
     * shown their errors.
     */
    private fun submitData(){
        if(validateAdditionalDataAndCreateDataSet()!=null) {
            submitAdditionalData(validateAdditionalDataAndCreateDataSet()!!)
        }
    }

    /**
     * Only the length is checked, e.g. "12345678" (8 characters) shows the 9-digit alert and
     * "123456789" passes.
     */
    private fun validateRoutingNumber(s: String): Boolean {
        if(s.length!=9) {
            DialogPopup.alertPopup(mActivity, "", getString(R.string.invalid_routing_num) + "\n" + getString(R.string.should_be_9_digits))
            return false
        }
        return true
    }


    /**
     * While the field has focus and holds 1 to 8 characters, the text and border turn red. An
     * empty field, 9 or more characters, or no focus brings back black text and the normal border.
     * For example, typing the 8th digit stays red and the 9th turns it black.
     */
    fun setOnTextChangeListener(pEditText:EditText){
        pEditText.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textLength = pEditText.text.toString().length
                if (1 <= textLength && 8 >= textLength && pEditText.isFocused()) {
                    pEditText.setTextColor(context!!.resources?.getColor(android.R.color.holo_red_dark)!!)
                    pEditText.setBackgroundResource(R.drawable.background_white_rounded_grey_alpha_bordered_red)
                } else {
                    pEditText.setTextColor(context!!.resources?.getColor(android.R.color.black)!!)
                    pEditText.setBackgroundResource(R.drawable.background_white_rounded_grey_alpha_bordered)
                }
            }

        })
    }

    /**
     * Same highlighting as setOnTextChangeListener, but measured on rawText, so mask characters do
     * not count toward the 1 to 8 range.
     */
    fun setOnEINTextChangeListener(pEditText:MaskedEditText){
        pEditText.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textLength = pEditText.rawText.toString().length
                if (1 <= textLength && 8 >= textLength && pEditText.isFocused()) {
                    pEditText.setTextColor(context!!.resources?.getColor(android.R.color.holo_red_dark)!!)
                    pEditText.setBackgroundResource(R.drawable.background_white_rounded_grey_alpha_bordered_red)
                } else {
                    pEditText.setTextColor(context!!.resources?.getColor(android.R.color.black)!!)
                    pEditText.setBackgroundResource(R.drawable.background_white_rounded_grey_alpha_bordered)
                }
            }

        })
    }

    /**
     * With no terms from the server, the view is hidden and Continue is enabled straight away.
     * Otherwise Continue is enabled or disabled by the check state of tvTermsOfUse.
     */
    private fun setupTermsAndConditionsTextView(pAdditionalFieldsResponse: AdditionalFieldsResponse) {
        if(pAdditionalFieldsResponse.data?.termAndConditions.isNullOrEmpty()){
                tvTermsOfUse.gone()
                btContinue.alpha = 1f
                btContinue.isEnabled = true
            return
        }
        val termsAndCondStr = getString(R.string.terms_and_conditions)
        val str = SpannableString(getString(R.string.by_submit_you_agree)+" " + termsAndCondStr)

        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // Opens HelpActivity with the terms content in an extra keyed by this fragment's
                // simple class name.
                val intent = Intent(requireActivity(), HelpActivity::class.java)
                intent.putExtra(AdditionalFragment::class.java.simpleName, pAdditionalFieldsResponse.data?.termAndConditions)
                startActivity(intent)

            }
        }


        // The clickable, theme-colored span covers only the trailing terms label. Example: a
        // 20-character prefix, one space and a 16-character label give length 37, so the span runs
        // from 21 to 37.
        val startIndex = str.length - termsAndCondStr.length
        val endIndex = str.length
        str.setSpan(
            clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        str.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.themeColor))
            , startIndex, endIndex, 0)

        tvTermsOfUse.text = str
        // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
        // highlight stops a colored box being drawn over the tapped link.
        tvTermsOfUse.setMovementMethod(LinkMovementMethod.getInstance())
        tvTermsOfUse.setHighlightColor(Color.TRANSPARENT)
        tvTermsOfUse.typeface = Fonts.mavenRegular(requireActivity())
        tvTermsOfUse.visible()
        tvTermsOfUse.setOnClickListener {
            // If the build is above or equal to kitkat

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // cancelPendingInputEvents exists only from API 19, hence the version check. It
                // cancels input events still pending for the fragment's root view.
                view!!.cancelPendingInputEvents()
            }
        }

        // Unchecking dims Continue to 0.8 alpha and disables it; checking restores full alpha and
        // enables it.
        tvTermsOfUse.setOnCheckedChangeListener { _, isChecked ->
                    if(isChecked)
                    {
                        btContinue.alpha = 1f
                        btContinue.isEnabled = true
                    }
                    else {
                        btContinue.alpha = 0.8f
                        btContinue.isEnabled = false
                    }


        }
    }

    /**
     * requireArguments throws when the fragment has no argument bundle; a missing "AccessToken"
     * key gives "".
     */
    private fun getAccessToken(): String {
        return requireArguments().getString("AccessToken") ?:""
    }

    /**
     * Logs in again with the current access token plus device details and the location held in
     * Data. On AUTH_LOGIN_SUCCESSFUL, and only if checkIfUpdate does not take over, the login data
     * is parsed. Then prevMessage, the submit step's server message, is shown, and dismissing it
     * calls moveToHomeScreen. Other flags show the server message, and a failed request only
     * closes the loading dialog.
     */
    private fun callLoginUsingAccessToken( prevMessage: String) {
        val params = HashMap<String, String>()
        params["access_token"] = getAccessToken()
        params["device_token"] =  Prefs.with(requireContext()).getString("device_token", "")
        params["latitude"] = "" + Data.latitude
        params["longitude"] = "" + Data.longitude
        params["locale"] = resources.configuration.locale.toString()
        params["app_version"] = "" + Data.appVersion
        params["device_type"] = "0"
        params["unique_device_id"] = Data.uniqueDeviceId
        params["is_access_token_new"] = "1"
        params["client_id"] = "YOUR_CLIENT_ID"
        params["login_type"] = "" + 1
        params["device_name"] = Utils.getDeviceName()
        params["imei"] = DeviceUniqueID.getCachedUniqueId(context)
        // device_rooted is "1" or "0" as reported by Utils.isDeviceRooted.
        if (Utils.isDeviceRooted()) {
            params["device_rooted"] = "1"
        } else {
            params["device_rooted"] = "0"
        }
        DialogPopup.showLoadingDialog(context, getString(R.string.loading))
        HomeUtil.putDefaultParams(params)
        RestClient.getApiServices().accessTokenLoginRetro(params, object : Callback<RegisterScreenResponse> {
            override fun success(registerScreenResponse: RegisterScreenResponse?, response: Response) {
                DialogPopup.dismissLoadingDialog()
                try {
                    val responseString = String((response.body as TypedByteArray).bytes)
                    val jsonObject = JSONObject(responseString)
                    val flag = jsonObject.getInt("flag")
                    val message = JSONParser.getServerMessage(jsonObject)
                    if (!SplashNewActivity.checkIfTrivialAPIErrors(mActivity, jsonObject, flag, null)) {
                        if (ApiResponseFlags.AUTH_LOGIN_SUCCESSFUL.getOrdinal() == flag) {
                            val loginJson = jsonObject.getJSONObject("login")
                            if (!SplashNewActivity.checkIfUpdate(loginJson, mActivity)) {
                                JSONParser().parseAccessTokenLoginData(mActivity, responseString)
                                DialogPopup.alertPopupWithListener(mActivity, "", prevMessage
                                ) { moveToHomeScreen() }
                            }
                        } else {
                            DialogPopup.alertPopup(mActivity, "", message)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                DialogPopup.dismissLoadingDialog()
            }

            override fun failure(error: RetrofitError) {
                DialogPopup.dismissLoadingDialog()
            }
        })
    }

    /**
     * Serialized by Gson into the "name" parameter. The defaults of "" give a no-argument
     * constructor, so unset parts are sent as empty strings.
     */
    data class NameObject(@SerializedName("title") var title : String = "",
                     @SerializedName("first") var first : String = "",
                     @SerializedName("middle") var middle : String = "",
                     @SerializedName("last") var last : String = "") : Serializable

    /**
     * Serialized into the "dob" parameter with each part as a string; the no-argument form gives
     * the initial value of dobMap.
     */
    data class DOBObject(@SerializedName("month") var month : String = "",
                     @SerializedName("day") var day : String = "",
                     @SerializedName("year") var year : String = "") : Serializable


    /**
     * Serialized into the "address" parameter. The no-argument form is what is sent when no place
     * was picked or it could not be resolved to an Address.
     */
    data class AddressObject(@SerializedName("state") var state : String = "",
                    @SerializedName("street") var street : String = "",
                    @SerializedName("zip") var zip : String = "") : Serializable
}
