/*
 * Lets a driver pick a subscription plan, passes them through a verification check and a payment
 * dialog, then posts the purchase and plays a success animation before leaving the screen.
 * onCreateView loads the plans into a MarketerAdapter that is handed this fragment, and the
 * fragment's package-level and public methods route a chosen plan to a verification login request,
 * a payment-option dialog, an activation-charges dialog or an add-card activity. The chosen plan
 * and its server response are kept in fields so that onActivityResult can resume a card purchase
 * after the add-card activity returns. Wallet data comes from a fragment-scoped view model that is
 * refreshed on every resume, and callSubscribePackage ends the flow through showSuccessGif and
 * moveToHomeScreen.
 */
package product.clicklabs.jugnoo.driver.marketer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import product.clicklabs.jugnoo.driver.Data;
import product.clicklabs.jugnoo.driver.DriverDocumentActivity;
import product.clicklabs.jugnoo.driver.HomeActivity;
import product.clicklabs.jugnoo.driver.HomeUtil;
import product.clicklabs.jugnoo.driver.JSONParser;
import product.clicklabs.jugnoo.driver.MyApplication;
import product.clicklabs.jugnoo.driver.R;
import product.clicklabs.jugnoo.driver.SplashNewActivity;
import product.clicklabs.jugnoo.driver.ToolbarChangeListener;
import product.clicklabs.jugnoo.driver.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.driver.paymentmethods.MarketerActivationChargesFragment;
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment;
import product.clicklabs.jugnoo.driver.paymentmethods.savvy.SavvyAddCardActivity;
import product.clicklabs.jugnoo.driver.paymentmethods.viewmodels.ShuttleSubscriptionsViewModel;
import product.clicklabs.jugnoo.driver.retrofit.RestClient;
import product.clicklabs.jugnoo.driver.retrofit.model.DriverSubscriptionResponse;
import product.clicklabs.jugnoo.driver.retrofit.model.RegisterScreenResponse;
import product.clicklabs.jugnoo.driver.retrofit.model.SubscriptionData;
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.driver.stripe.model.WalletModelResponse;
import product.clicklabs.jugnoo.driver.stripe.wallet.StripeAddCardActivity;
import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity;
import product.clicklabs.jugnoo.driver.ui.OTPConfirmFragment;
import product.clicklabs.jugnoo.driver.ui.SplashFragment;
import product.clicklabs.jugnoo.driver.utils.DeviceUniqueID;
import product.clicklabs.jugnoo.driver.utils.DialogPopup;
import product.clicklabs.jugnoo.driver.utils.Log;
import product.clicklabs.jugnoo.driver.utils.Prefs;
import product.clicklabs.jugnoo.driver.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class MarketerFragment extends Fragment{

    /**
     * Host activity as a typed reference, used for dialogs, fragment lookups and navigation; it is
     * set only when the host is one of the four activity types checked in onCreateView.
     */
    private AppCompatActivity mActivity;
    private View rootView;
    private RecyclerView subscriptionView;
    private RelativeLayout relativeLayoutGreat;
    /**
     * Plan list from the last successful subscription-info response, the same list handed to
     * marketerAdapter.
     */
    private List<SubscriptionData> mSubscriptionList;
    /**
     * One reusable payment-option dialog per fragment; the isAdded and isVisible checks before
     * show keep it from being shown twice, and onActivityResult reuses it to finish a card
     * purchase.
     */
    private PaymentFragment paymentFragment = new PaymentFragment();
    /**
     * One reusable activation-charges dialog, shown by openPaymentDetailFragment and by both
     * verification outcomes that allow payment to go on.
     */
    private MarketerActivationChargesFragment mActivationChargesFragment = new MarketerActivationChargesFragment();
    private ImageView imageViewThumbsUpGif;
    /**
     * Null until getSubscriptionData gets ACTION_COMPLETE with non-null data, so setDisable must
     * not run before then.
     */
    MarketerAdapter marketerAdapter;
    private ToolbarChangeListener toolbarChangeListener;
    private TextView tvSkip;
    /**
     * Selected plan and its response, stored before a payment path starts so onActivityResult can
     * rebuild the payment dialog for the returned card.
     */
    private SubscriptionData mSelectedSubscriptionData;
    private DriverSubscriptionResponse mDriverSubscriptionResponse;
    /**
     * Latest wallet data from the view model's LiveData; it stays null until the first emission,
     * and openPaymentOptionFragment then falls back to the plain payment dialog.
     */
    WalletModelResponse mWalletModelResponse;
    /**
     * Created anew by each showSuccessGif call and cleared in onDestroyView.
     */
    private Handler handler;

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so it lives as long as the
     * fragment, not the host activity.
     */
    ShuttleSubscriptionsViewModel viewModel;


    /**
     * The argument bundle is empty, so getAccessToken falls back to the global user token unless a
     * caller adds an AccessToken argument before the fragment starts.
     */
    public static MarketerFragment newInstance() {
        Bundle args = new Bundle();
        MarketerFragment fragment = new MarketerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated first because every findViewById below and the adapter binding in
        // getSubscriptionData read from rootView.
        rootView = inflater.inflate(R.layout.fragment_marketer,container,false);
        viewModel = ViewModelProviders.of(this).get(ShuttleSubscriptionsViewModel.class);
        // Only these four host types set mActivity; a document-upload host also has its submit
        // button hidden, since this screen replaces that step.
        if(getActivity() instanceof DriverSplashActivity){
            mActivity = (DriverSplashActivity)getActivity();
        }else if(getActivity() instanceof DriverDocumentActivity){
            mActivity = (DriverDocumentActivity)getActivity();
            ((DriverDocumentActivity)mActivity).setSubmitButtonVisibility(View.GONE);
        }else if(getActivity() instanceof HomeActivity){
            mActivity = (HomeActivity)getActivity();
        }else if(getActivity() instanceof MarketerActivity){
            mActivity = (MarketerActivity)getActivity();
        }

        subscriptionView = rootView.findViewById(R.id.recyclerViewSubscriptionPackages);
        relativeLayoutGreat = rootView.findViewById(R.id.relativeLayoutGreat);
        imageViewThumbsUpGif = rootView.findViewById(R.id.imageViewThumbsUpGif);
        tvSkip =  rootView.findViewById(production.trypride.driver.R.id.tvSkip);
        // The listener is set in onAttach, which runs before onCreateView, so the toolbar title
        // and visibility can be applied here when the host provides it.
        if (toolbarChangeListener != null) {
            toolbarChangeListener.setToolbarText(getResources().getString(R.string.to_be_marketer));
            toolbarChangeListener.setToolbarVisibility(true);
        }

        // Starts the plan request as the view is built; the adapter is bound later, in the network
        // callback, once the response arrives.
        getSubscriptionData(getAccessToken());


        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // Observing with the view lifecycle owner stops updates after onDestroyView, and each
        // emission just replaces the cached wallet data read by openPaymentOptionFragment.
        viewModel.getWalletModelResponse().observe(getViewLifecycleOwner(), new Observer<WalletModelResponse>() {
            @Override
            public void onChanged(WalletModelResponse walletModelResponse) {
                mWalletModelResponse = walletModelResponse;
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The account state refresh runs only when the verification-SDK resource flag is off; when
        // it is on, verification is checked later, on a plan click, through
        // openPaymentDetailFragment.
        if (!getResources().getBoolean(R.bool.enable_sumsub))
            refreshState();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from an add-card activity, so the cached
        // wallet data reflects any card just added.
        if(viewModel!=null) viewModel.fetchWalletData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null token clears every pending runnable and message on this handler, not only the
        // delayed navigation.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement ToolbarChangeListener leaves the field null, and
        // onCreateView then skips the toolbar update.
        if (context instanceof ToolbarChangeListener) {
            toolbarChangeListener = ((ToolbarChangeListener) context);
        }
    }

    /**
     * Requests the driver's subscription plans and binds them to the list; the loading dialog
     * opened here is dismissed in both callbacks.
     */
    private void getSubscriptionData(final String accessToken) {
        DialogPopup.showLoadingDialog(mActivity, getResources().getString(R.string.loading));

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", accessToken);
            // Sent as "1" on every call from this screen, alongside the access token.
            params.put("is_refer_n_sub", "1");
            RestClient.getApiServices().driverSubscriptionInfo(params, new Callback<DriverSubscriptionResponse>() {
                @Override
                public void success(DriverSubscriptionResponse response, Response response2) {


                    try {
                        // The raw body is parsed again as JSON, because the flag and server
                        // message are read from the raw JSON while the plan list comes from the
                        // typed response.
                        String responseStr = new String(((TypedByteArray) response2.getBody()).getBytes());
                        Log.e("driver subscription response", responseStr);
                        JSONObject jsonObject = new JSONObject(responseStr);
                        int flag = jsonObject.getInt("flag");


                        String message = JSONParser.getServerMessage(jsonObject);

                        // Common error flags are handled by checkIfTrivialAPIErrors; only when it
                        // returns false are ACTION_FAILED and ACTION_COMPLETE handled here, and
                        // other flags show nothing.
                        if (!SplashNewActivity.checkIfTrivialAPIErrors(mActivity, jsonObject, flag, null)) {
                            if (ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag) {
                                DialogPopup.alertPopup(mActivity, "", message);
                            } else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                                DialogPopup.dismissLoadingDialog();

                                try {
                                    if(response.getData()!=null){
                                        mSubscriptionList = response.getData();
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity.getApplicationContext());
                                        subscriptionView.setLayoutManager(layoutManager);

                                        // The adapter gets the full response, the token, mode 1
                                        // and this fragment, which it uses to call back into the
                                        // payment and verification methods.
                                        marketerAdapter = new MarketerAdapter(mActivity, mSubscriptionList, response,accessToken,1,MarketerFragment.this);
                                        subscriptionView.setAdapter(marketerAdapter);
                                    }else{
                                        // A null plan list is treated as no plans for this driver,
                                        // and no adapter is bound.
                                        DialogPopup.alertPopup(mActivity, "", "There is no subscriptions plans for you. Please contact your provider");
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                        DialogPopup.alertPopup(mActivity, "", "Connection lost. Please try again later.");
                                }


                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();

                        DialogPopup.alertPopup(mActivity, "", "Connection lost. Please try again later.");
                    }
                    // Runs after every success path, including parse failures, so the loading
                    // dialog never stays open once a response arrives.
                    DialogPopup.dismissLoadingDialog();
                }

                @Override
                public void failure(RetrofitError error) {
                    DialogPopup.dismissLoadingDialog();

                    // Network and HTTP failures show the same generic message as a parse failure.
                    DialogPopup.alertPopup(mActivity, "", "Connection lost. Please try again later.");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires marketerAdapter to be bound; forwards the clicked position and then redraws the
     * whole list.
     */
    public  void setDisable(int currentPos){
        marketerAdapter.setDefaultDisable(currentPos);
        marketerAdapter.notifyDataSetChanged();
    }

    /**
     * The single success path for a purchase; callSubscribePackage calls it on ACTION_COMPLETE.
     */
    public void finishSubscriptionProcess() {
        showSuccessGif();
    }

    /**
     * new Handler() binds to the calling thread's looper. This is reached from a Retrofit success
     * callback, which runs on the main thread. The 3000 ms delay lets the thumbs-up animation play
     * before navigation, and the drawable is cleared before leaving. Leaving the screen sooner
     * cancels the navigation (onDestroyView).
     */
    private void showSuccessGif(){
        // The overlay is shown before the animation loads so it covers the plan list while the
        // thumbs-up plays.
        relativeLayoutGreat.setVisibility(View.VISIBLE);
        final RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_thumbs_up);
        Glide.with(mActivity)
                .load(R.drawable.android_thumbs_up)
                .apply(options)

                .into(imageViewThumbsUpGif);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the drawable releases the animation before the screen changes.
                imageViewThumbsUpGif.setImageDrawable(null);
                moveToHomeScreen();

            }
        }, 3000);
    }

    /**
     * Hands navigation to whichever login-flow fragment is still added, the OTP confirmation
     * fragment first and the splash fragment second; if neither is added, or the activity is
     * finishing, nothing happens.
     */
    private void moveToHome(){
        OTPConfirmFragment otpConfirmFragment = (OTPConfirmFragment) mActivity.getSupportFragmentManager().findFragmentByTag(OTPConfirmFragment.class.getSimpleName());
        if(otpConfirmFragment!=null && otpConfirmFragment.isAdded() && !mActivity.isFinishing()) {
            otpConfirmFragment.openHomeFragment(false);
        } else {
            SplashFragment splashFragment = (SplashFragment) mActivity.getSupportFragmentManager().findFragmentByTag(SplashFragment.class.getSimpleName());
            if(splashFragment!=null && splashFragment.isAdded() && !mActivity.isFinishing()) {
                splashFragment.openHomeFragment(false);
            }
        }
    }

    /**
     * Picks the exit by host type: a MarketerActivity host is closed, a document-upload host
     * starts the splash activity, and any other host goes through moveToHome.
     */
    private void moveToHomeScreen(){

        // The success overlay is hidden first so it is gone whichever exit is taken.
        relativeLayoutGreat.setVisibility(View.GONE);
        if(mActivity instanceof MarketerActivity) {
            mActivity.finish();
        }else if(mActivity instanceof DriverDocumentActivity){
            // Starts the splash activity without finishing the current host.
            startActivity(new Intent(mActivity, DriverSplashActivity.class));
        }
        else
        {
            moveToHome();
        }
    }

    /**
     * stripeCardResponse is null for a wallet payment, which then sends no card_id. On
     * ACTION_COMPLETE the success overlay is shown, and navigation follows 3 seconds later.
     */
    public void callSubscribePackage(SubscriptionData subsData, DriverSubscriptionResponse pDriverSubscriptionResponse, StripeCardData stripeCardResponse, PaymentFragment.PaymentOption paymentOption) {
        // Uses the host's resources for the message, so it needs mActivity to be set.
        DialogPopup.showLoadingDialog(mActivity, mActivity.getResources().getString(R.string.purchasing));

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", getAccessToken());
            // The plan id, location and payment preference are sent as strings, the id and
            // coordinates by concatenation with "".
            params.put("subscription_id", "" + subsData.getSubscription_id());
            params.put("latitude", "" + Data.latitude);
            params.put("longitude", "" + Data.longitude);
            params.put("payment_preference", String.valueOf(paymentOption.getPPaymentOption()));
            if (stripeCardResponse != null) params.put("card_id", stripeCardResponse.getCardId());
            // An activation fee status of 0 means the fee is still unpaid, so the fee and the sum
            // are sent; for example, an amount of 50 and a fee of 10 send total_amount as their
            // sum, 60, formatted by String.valueOf. With any other status neither key is sent.
            if(pDriverSubscriptionResponse.getActivationFeeStatus()==0){
                params.put("activation_fee", String.valueOf(pDriverSubscriptionResponse.getActivationFee()));
                params.put("total_amount", String.valueOf(subsData.getAmount() + pDriverSubscriptionResponse.getActivationFee()));
            }

            RestClient.getApiServices().purchaseSubscriptions(params, new Callback<RegisterScreenResponse>() {
                @Override
                public void success(RegisterScreenResponse response, Response response2) {
                    // Dismissed at once so the success overlay or an error popup is not shown
                    // under the loading dialog.
                    DialogPopup.dismissLoadingDialog();

                    JSONObject jsonObject;

                    try {
                        String responseStr = new String(((TypedByteArray) response2.getBody()).getBytes());
                        Log.e("driver subscription response subscribed", responseStr);
                        jsonObject = new JSONObject(responseStr);
                        int flag = jsonObject.getInt("flag");


                        String message = JSONParser.getServerMessage(jsonObject);
                        if (!SplashNewActivity.checkIfTrivialAPIErrors(mActivity, jsonObject, flag, null)) {
                            if (ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag) {
                                // A failed purchase shows the server message as a banner, unlike
                                // other flags, which use an alert popup.
                                DialogPopup.dialogBanner(mActivity,message);
                            } else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {

                                    finishSubscriptionProcess();

                            } else {
                                DialogPopup.alertPopup(mActivity, "", message);
                            }
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        DialogPopup.alertPopup(mActivity, "", "Connection lost. Please try again later.");
                        DialogPopup.dismissLoadingDialog();
                    }


                }

                @Override
                public void failure(RetrofitError error) {
                    // A network failure only closes the loading dialog; no message is shown for
                    // it.
                    DialogPopup.dismissLoadingDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the plan and response, then picks a card path from the wallet payment modes, checking
     * the "nmi_cards" key before "charge_savvy_cards". When the enabled mode's card list has
     * exactly one entry, the matching add-card screen opens; any other count, no enabled mode, or
     * no wallet data yet opens the payment-option dialog.
     */
    public void openPaymentOptionFragment(int position, DriverSubscriptionResponse pDriverSubscriptionResponse, SubscriptionData subsData){


        mDriverSubscriptionResponse = pDriverSubscriptionResponse;
        mSelectedSubscriptionData = subsData;

        if(mWalletModelResponse!=null && mWalletModelResponse.checkPaymentModeEnable("nmi_cards")){
            if(mWalletModelResponse.getNmiCards().size()==1){
               openNMIAddCard();
            }else{
                openPaymentOptionDialog(position,pDriverSubscriptionResponse,subsData);
            }
        }else if(mWalletModelResponse!=null && mWalletModelResponse.checkPaymentModeEnable("charge_savvy_cards")){
            if(mWalletModelResponse.getSavvyCards().size()==1){
                openSavvyChargeAddCard();
            }else{
                openPaymentOptionDialog(position,pDriverSubscriptionResponse,subsData);
            }
        }else{
            openPaymentOptionDialog(position,pDriverSubscriptionResponse,subsData);
        }
    }

    /**
     * Chooses between a fresh verification request and the activation-charges dialog. When the
     * verification-SDK resource flag is on, or the stored status is NOT_VERIFIED, the login
     * request decides what comes next; otherwise the charges dialog opens at once, unless it is
     * already added.
     */
    void openPaymentDetailFragment(int position, DriverSubscriptionResponse pDriverSubscriptionResponse, SubscriptionData subsData) {
        mDriverSubscriptionResponse = pDriverSubscriptionResponse;
        mSelectedSubscriptionData = subsData;

        if (getResources().getBoolean(R.bool.enable_sumsub)) {
            getVerificationForAdapterClick(position, pDriverSubscriptionResponse, subsData);
        } else if (getDriverStatus(getContext()) == MarketerAdapter.DRIVERVERIFIEDSTATUS.NOT_VERIFIED) {
            getVerificationForAdapterClick(position, pDriverSubscriptionResponse, subsData);
        } else if (!mActivationChargesFragment.isAdded() && !mActivationChargesFragment.isVisible()) {
            mActivationChargesFragment.setDataToView(position, subsData, pDriverSubscriptionResponse, MarketerFragment.this, getAccessToken());
            // Shown with the PaymentFragment tag, the same tag the payment-option dialog uses.
            mActivationChargesFragment.show(getChildFragmentManager(), PaymentFragment.class.getSimpleName());
        }
    }


    /**
     * Started without a request code, so no result reaches onActivityResult; the wallet refetch in
     * onResume picks up any added card.
     */
    private void openSavvyChargeAddCard() {
        Intent intent = new Intent(mActivity, SavvyAddCardActivity.class);
        intent.putExtra(PaymentFragment.class.getSimpleName(), getAccessToken());
        startActivity(intent);
    }

    private void openNMIAddCard() {
        Bundle bundle = new Bundle();
        // The payment option goes in as a Serializable extra keyed by the enum's simple class
        // name, and the token goes in keyed by PaymentFragment's simple name.
        bundle.putSerializable(PaymentFragment.PaymentOption.class.getSimpleName(), PaymentFragment.PaymentOption.NMI);
        Intent intent = new Intent(mActivity, StripeAddCardActivity.class);
        intent.putExtras(bundle);
        intent.putExtra(PaymentFragment.class.getSimpleName(), getAccessToken());


        // Request code 10001 is the one onActivityResult checks before buying with the returned
        // card.
        startActivityForResult(intent, 10001);
    }

    /**
     * Hands the plan, response, token and this fragment to the shared payment dialog before
     * showing it; a call while it is already added does nothing.
     */
    private void openPaymentOptionDialog(int position, DriverSubscriptionResponse pDriverSubscriptionResponse, SubscriptionData subsData) {
        if(!paymentFragment.isAdded() && !paymentFragment.isVisible()) {
        paymentFragment.setDataToView(position, subsData, pDriverSubscriptionResponse, MarketerFragment.this, getAccessToken());
        paymentFragment.show(getChildFragmentManager(), PaymentFragment.class.getSimpleName());
        }
    }

    /**
     * Reads the status stored by the last login parse and alerts only for NOT_VERIFIED; other
     * statuses and a null result show nothing.
     */
    private void showUserVerifiedStatus() {

        if (getDriverStatus(getContext()) == MarketerAdapter.DRIVERVERIFIEDSTATUS.NOT_VERIFIED) {
            DialogPopup.alertPopup(mActivity, "", getResources().getString(R.string.user_veri_mssg));
        }

    }

    /**
     * Status codes mapped to the values -1, 0 and 1; getDriverStatus compares against
     * MarketerAdapter's enum of the same name, not this one.
     */
    enum DRIVERVERIFIEDSTATUS {
        NOT_VERIFIED(-1),
        OTP_NOT_VERIFY(0),
        VERIFIED(1);

        int ordinal;

        DRIVERVERIFIEDSTATUS(int ordinal) {
            this.ordinal = ordinal;
        }
        public int getOrdinal() {
            return ordinal;
        }
    }

    /**
     * Reads the stored verification status, defaulting to 0 when none is saved, and returns the
     * first of MarketerAdapter's NOT_VERIFIED, OTP_NOT_VERIFY or VERIFIED whose getOrdinal equals
     * it. Any other stored value returns null, which callers treat as not NOT_VERIFIED.
     */
    MarketerAdapter.DRIVERVERIFIEDSTATUS getDriverStatus(Context context) {
        if (Prefs.with(context).getInt("driver_verification_status", 0)
                == MarketerAdapter.DRIVERVERIFIEDSTATUS.NOT_VERIFIED.getOrdinal()) {
            return MarketerAdapter.DRIVERVERIFIEDSTATUS.NOT_VERIFIED;
        } else if (Prefs.with(context).getInt("driver_verification_status", 0)
                == MarketerAdapter.DRIVERVERIFIEDSTATUS.OTP_NOT_VERIFY.getOrdinal()) {
            return MarketerAdapter.DRIVERVERIFIEDSTATUS.OTP_NOT_VERIFY;
        } else if (Prefs.with(context).getInt("driver_verification_status", 0)
                == MarketerAdapter.DRIVERVERIFIEDSTATUS.VERIFIED.getOrdinal()) {
            return MarketerAdapter.DRIVERVERIFIEDSTATUS.VERIFIED;
        }
        return null;
    }

    /**
     * Re-runs the access-token login to get a fresh verification state, then continues the plan
     * purchase from the callback. synchronized covers only building and sending the request,
     * because the callback runs later.
     */
    synchronized void getVerificationForAdapterClick(final int position, final DriverSubscriptionResponse pDriverSubscriptionResponse, final SubscriptionData subsData) {


        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", getAccessToken());

        Configuration config = getResources().getConfiguration();
        params.put("latitude", "" + Data.latitude);
        params.put("longitude", "" + Data.longitude);
        // Locale, app version, device ids and a fixed device_type of "0" go with the same login
        // keys refreshState sends.
        params.put("locale", config.locale.toString());
        params.put("app_version", "" + Data.appVersion);
        params.put("device_type", "0");
        params.put("unique_device_id", Data.uniqueDeviceId);
        params.put("is_access_token_new", "1");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("login_type", "1");
        params.put("device_name", Utils.getDeviceName());
        params.put("imei", DeviceUniqueID.getCachedUniqueId(getContext()));

        // Shared default parameters are added before the device flags, so any key both set ends up
        // with the value of the later put.
        HomeUtil.putDefaultParams(params);

        // Each app-presence check and the root check adds its key as "1" or "0", so every key is
        // always present in the request.
        if (Utils.isAppInstalled(mActivity, "com.autoncab.driver")) {
            params.put("auto_n_cab_installed", "1");
        } else {
            params.put("auto_n_cab_installed", "0");
        }

        if (Utils.isAppInstalled(mActivity, "com.ubercab.driver")) {
            params.put("uber_installed", "1");
        } else {
            params.put("uber_installed", "0");
        }

        if (Utils.telerickshawInstall(mActivity)) {
            params.put("telerickshaw_installed", "1");
        } else {
            params.put("telerickshaw_installed", "0");
        }

        if (Utils.olaInstall(mActivity)) {
            params.put("ola_installed", "1");
        } else {
            params.put("ola_installed", "0");
        }

        if (Utils.isDeviceRooted()) {
            params.put("device_rooted", "1");
        } else {
            params.put("device_rooted", "0");
        }

        DialogPopup.showLoadingDialog(getContext(), getResources().getString(R.string.loading));
        RestClient.getApiServices().accessTokenLoginRetro(params, new Callback<RegisterScreenResponse>() {
            @Override
            public void success(RegisterScreenResponse registerScreenResponse, Response response) {
                JSONObject jObj;
                DialogPopup.dismissLoadingDialog();
                try {
                    String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                    jObj = new JSONObject(responseStr);
                    int flag = jObj.getInt("flag");
                    String message = JSONParser.getServerMessage(jObj);
                    if (!SplashNewActivity.checkIfTrivialAPIErrors(mActivity, jObj, flag, null)) {
                        // Not-registered and login-failure flags show the server message and stop
                        // the purchase flow.
                        if (ApiResponseFlags.AUTH_NOT_REGISTERED.getOrdinal() == flag) {
                            DialogPopup.alertPopup(mActivity, "", message);
                            DialogPopup.dismissLoadingDialog();

                        } else if (ApiResponseFlags.AUTH_LOGIN_FAILURE.getOrdinal() == flag) {
                            DialogPopup.alertPopup(mActivity, "", message);
                            DialogPopup.dismissLoadingDialog();

                        } else if (ApiResponseFlags.AUTH_LOGIN_SUCCESSFUL.getOrdinal() == flag) {
                            // When checkIfUpdate returns true, the update path takes over and
                            // nothing below runs.
                            if (!SplashNewActivity.checkIfUpdate(jObj.getJSONObject("login"), mActivity)) {
                                try {
                                    // Parsing the login data comes before the status checks below,
                                    // which read the stored status again.
                                    new JSONParser().parseAccessTokenLoginData(mActivity, responseStr);
                                    DialogPopup.dismissLoadingDialog();
                                    if (getResources().getBoolean(R.bool.enable_sumsub)) {
                                        // With the resource flag on, a NOT_VERIFIED driver is sent
                                        // to the verification SDK and the charges dialog is not
                                        // shown.
                                        if (getDriverStatus(getContext()) == MarketerAdapter.DRIVERVERIFIEDSTATUS.NOT_VERIFIED) {
                                            MyApplication.getInstance().mSumSubIntegration.initSDK("", getAccessToken(), MarketerFragment.this, getActivity());
                                            return;
                                        }
                                    } else {
                                        if (getDriverStatus(getContext()) == MarketerAdapter.DRIVERVERIFIEDSTATUS.NOT_VERIFIED) {
                                            DialogPopup.alertPopup(mActivity, "", getResources().getString(R.string.user_veri_mssg));
                                            return;
                                        }
                                    }

                                    // Reached only when the driver is not NOT_VERIFIED after the
                                    // refresh, so payment goes on through the charges dialog.
                                    if (!mActivationChargesFragment.isAdded() && !mActivationChargesFragment.isVisible()) {
                                        mActivationChargesFragment.setDataToView(position, subsData, pDriverSubscriptionResponse, MarketerFragment.this, getAccessToken());
                                        mActivationChargesFragment.show(getChildFragmentManager(), PaymentFragment.class.getSimpleName());
                                    }

                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                return;
                            }
                        } else if (ApiResponseFlags.UPLOAD_DOCCUMENT.getOrdinal() == flag) {
                            if (getResources().getBoolean(R.bool.enable_sumsub)) {

                                MyApplication.getInstance().mSumSubIntegration.initSDK("", getAccessToken(), MarketerFragment.this, getActivity());
                                return;
                            } else {
                                if (!mActivationChargesFragment.isAdded() && !mActivationChargesFragment.isVisible()) {
                                    mActivationChargesFragment.setDataToView(position, subsData, pDriverSubscriptionResponse, MarketerFragment.this, getAccessToken());
                                    mActivationChargesFragment.show(getChildFragmentManager(), PaymentFragment.class.getSimpleName());
                                }
                            }


                        }

                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                DialogPopup.dismissLoadingDialog();
            }
        });
    }

    /**
     * An AccessToken argument takes precedence over the global user token; getArguments must not
     * be null, which newInstance ensures by always setting a bundle.
     */
    private String getAccessToken() {
        if (getArguments().containsKey("AccessToken"))
            return getArguments().getString("AccessToken");
        else return Data.userData.accessToken;
    }


    /**
     * Sends the same access-token login as getVerificationForAdapterClick, but on success only
     * refreshes stored data and alerts when the driver is NOT_VERIFIED, without opening any
     * payment dialog.
     */
    synchronized void refreshState() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", getAccessToken());

        Configuration config = getResources().getConfiguration();
        params.put("latitude", "" + Data.latitude);
        params.put("longitude", "" + Data.longitude);
        params.put("locale", config.locale.toString());
        params.put("app_version", "" + Data.appVersion);
        params.put("device_type", "0");
        params.put("unique_device_id", Data.uniqueDeviceId);
        params.put("is_access_token_new", "1");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("login_type", "1");
        params.put("device_name", Utils.getDeviceName());
        params.put("imei", DeviceUniqueID.getCachedUniqueId(getContext()));

        // Same order as the verification request: default parameters first, device and app flags
        // after.
        HomeUtil.putDefaultParams(params);

        if (Utils.isAppInstalled(mActivity, "com.autoncab.driver")) {
            params.put("auto_n_cab_installed", "1");
        } else {
            params.put("auto_n_cab_installed", "0");
        }

        if (Utils.isAppInstalled(mActivity, "com.ubercab.driver")) {
            params.put("uber_installed", "1");
        } else {
            params.put("uber_installed", "0");
        }

        if (Utils.telerickshawInstall(mActivity)) {
            params.put("telerickshaw_installed", "1");
        } else {
            params.put("telerickshaw_installed", "0");
        }

        if (Utils.olaInstall(mActivity)) {
            params.put("ola_installed", "1");
        } else {
            params.put("ola_installed", "0");
        }

        if (Utils.isDeviceRooted()) {
            params.put("device_rooted", "1");
        } else {
            params.put("device_rooted", "0");
        }

        DialogPopup.showLoadingDialog(getContext(), getResources().getString(R.string.loading));
        RestClient.getApiServices().accessTokenLoginRetro(params, new Callback<RegisterScreenResponse>() {
            @Override
            public void success(RegisterScreenResponse registerScreenResponse, Response response) {
                JSONObject jObj;
                DialogPopup.dismissLoadingDialog();
                try {
                    String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                    jObj = new JSONObject(responseStr);
                    int flag = jObj.getInt("flag");
                    String message = JSONParser.getServerMessage(jObj);
                    if (!SplashNewActivity.checkIfTrivialAPIErrors(mActivity, jObj, flag, null)) {
                        if (ApiResponseFlags.AUTH_NOT_REGISTERED.getOrdinal() == flag) {
                            DialogPopup.alertPopup(mActivity, "", message);
                            DialogPopup.dismissLoadingDialog();

                        } else if (ApiResponseFlags.AUTH_LOGIN_FAILURE.getOrdinal() == flag) {
                            DialogPopup.alertPopup(mActivity, "", message);
                            DialogPopup.dismissLoadingDialog();

                        } else if (ApiResponseFlags.AUTH_LOGIN_SUCCESSFUL.getOrdinal() == flag) {
                            if (!SplashNewActivity.checkIfUpdate(jObj.getJSONObject("login"), mActivity)) {
                                try {
                                    new JSONParser().parseAccessTokenLoginData(mActivity, responseStr);
                                    DialogPopup.dismissLoadingDialog();
                                    // Runs after the login data is parsed, so the alert reflects
                                    // the refreshed stored status.
                                    showUserVerifiedStatus();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        } else if (ApiResponseFlags.UPLOAD_DOCCUMENT.getOrdinal() == flag) {
                            // For a document-upload flag the verification SDK is started only when
                            // the resource flag is on; with it off nothing is shown.
                            if (getResources().getBoolean(R.bool.enable_sumsub)) {
                                MyApplication.getInstance().mSumSubIntegration.initSDK("", getAccessToken(), MarketerFragment.this, getActivity());
                            }
                        }

                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                DialogPopup.dismissLoadingDialog();
            }
        });
    }

    /**
     * Resumes a card purchase after the add-card activity returns RESULT_OK with a card_data
     * extra, using the plan and response stored before the card screen opened. Position -1 is
     * passed both to the dialog setup and to purchase.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001 &&
                resultCode == Activity.RESULT_OK && data != null) {
            if (paymentFragment != null && data.hasExtra("card_data")) {
                paymentFragment.setDataToView(-1,mSelectedSubscriptionData, mDriverSubscriptionResponse, MarketerFragment.this, getAccessToken());
                // The purchase goes through the payment dialog with the returned card and the same
                // payment option the add-card screen was opened with.
                paymentFragment.purchase(-1, data.getParcelableExtra("card_data"), PaymentFragment.PaymentOption.NMI);
            }
        }
        // The base call runs for every request code, so results meant for child fragments are
        // still passed on.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
