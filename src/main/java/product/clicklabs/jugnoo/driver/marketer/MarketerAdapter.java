/*
 * Shows subscription packages as RecyclerView rows and routes taps on them. Each bind fills a row
 * from the SubscriptionData at its index, while the row listeners, set once per holder, look up
 * the item at the holder's current adapter position when tapped. A row tap opens the owning
 * MarketerFragment's payment detail screen when stripe_enabled is nonzero, the info area opens
 * MarketerActivity's detail screen, and the terms link shows that item's terms in a popup. The
 * wallet helpers fetch saved Stripe cards, keep them in cardsData when there are several, and can
 * stack an add-card or card-chooser fragment over the hidden MarketerFragment.
 */
package product.clicklabs.jugnoo.driver.marketer;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.driver.Data;
import product.clicklabs.jugnoo.driver.DriverDocumentActivity;
import product.clicklabs.jugnoo.driver.R;
import product.clicklabs.jugnoo.driver.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.driver.retrofit.model.DriverSubscriptionResponse;
import product.clicklabs.jugnoo.driver.retrofit.model.SubscriptionData;
import product.clicklabs.jugnoo.driver.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.driver.stripe.model.WalletModelResponse;
import product.clicklabs.jugnoo.driver.stripe.wallet.StripeAddCardFragment;
import product.clicklabs.jugnoo.driver.ui.api.APICommonCallbackKotlin;
import product.clicklabs.jugnoo.driver.ui.api.ApiCommonKt;
import product.clicklabs.jugnoo.driver.ui.api.ApiName;
import product.clicklabs.jugnoo.driver.utils.DialogPopup;
import product.clicklabs.jugnoo.driver.utils.Log;
import product.clicklabs.jugnoo.driver.utils.Prefs;
import product.clicklabs.jugnoo.driver.utils.Utils;
import product.clicklabs.jugnoo.driver.utils.UtilsKt;

public class MarketerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AppCompatActivity activity;
    /**
     * Backing list: the row count and every row's content come from it, indexed by adapter
     * position.
     */
    private List<SubscriptionData> subscriptionData;
    /**
     * Passed unchanged to openPaymentDetailFragment on every row tap.
     */
    DriverSubscriptionResponse mDriverSubscriptionResponse;
    private String accessToken = "";
    /**
     * Zero means the payment gateway is off, so a row tap shows an alert instead of opening
     * payment details; any other value lets the tap through.
     */
    private int stripe_enabled = 0;
    /**
     * Starts at -1 and is changed only by setDefaultDisable.
     */
    private int position = -1;
    /**
     * Filled by fetchWalletData when the wallet holds more than one card; openChooseCardView hands
     * this list to the chooser.
     */
    private ArrayList<StripeCardData> cardsData = new ArrayList<>();
    /**
     * Holds the most recently created holder; each onCreateViewHolder call overwrites it.
     */
    SubscriptionViewHolder subscriptionViewHolder = null;

    private MarketerFragment fragment;

    /**
     * Keeps references to the given list and response, so the adapter reads their current contents
     * at bind and tap time.
     */
    public MarketerAdapter(AppCompatActivity activity,
                                  List<SubscriptionData> subscriptionData,
                                  DriverSubscriptionResponse mDriverSubscriptionResponse,
                                  String accessToken,
                                  int stripe_enabled,
                                  MarketerFragment fragment) {
        this.activity = activity;
        this.subscriptionData = subscriptionData;
        this.mDriverSubscriptionResponse = mDriverSubscriptionResponse;
        this.accessToken = accessToken;
        this.stripe_enabled = stripe_enabled;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the XML layout params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_marketer, parent, false);
        return subscriptionViewHolder = new SubscriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        // The cast holds because every holder comes from onCreateViewHolder.
        SubscriptionViewHolder holder1 = (SubscriptionViewHolder) holder;
        holder1.title.setText(subscriptionData.get(index).getTitle());
        // The amount line is currency symbol, amount, a space, then the day formatting of
        // num_of_days. For example, symbol "$", amount 49 and 30 days give "$49 " followed by
        // getDayFormatting("30").
        holder1.amount.setText(Utils.getCurrencySymbol(Data.userData.getCurrency())+subscriptionData.get(index).getAmount()+" "+UtilsKt.getDayFormatting(String.valueOf(subscriptionData.get(index).getNum_of_days())));
        holder1.validity.setText("Subscription :");
        // The subtitle is HTML, so its tags are rendered instead of being shown as text.
        holder1.tvDescrip.setText(Html.fromHtml(subscriptionData.get(index).getSubtitle()));

        // The lambda captures the bound index, so a tap opens the item that was at that index at
        // bind time. The tap does nothing when the host is not a MarketerActivity.
        holder1.mSubscriptionInfoLayout.setOnClickListener((v) -> {
            if (activity instanceof MarketerActivity){
                ((MarketerActivity) activity).openSubscriptionDetailFragment(subscriptionData.get(index));
            }
        });


        // getDriverStatus may return null for an unknown stored value; the == comparison handles
        // that and takes the else branch. Both branches hide tvVerifyUser, so it stays hidden
        // whatever the status.
        DRIVERVERIFIEDSTATUS driverStatus = getDriverStatus(holder.itemView.getContext());
        if (driverStatus == DRIVERVERIFIEDSTATUS.NOT_VERIFIED) {
            holder1.tvVerifyUser.setVisibility(View.GONE);
        } else {
            holder1.tvVerifyUser.setVisibility(View.GONE);
        }


        // Subtitle and terms must be non-null because isEmpty is called on them. An empty subtitle
        // uses INVISIBLE, which keeps its space in the layout, while empty terms use GONE, which
        // removes the link and its space.
        if (subscriptionData.get(index).getSubtitle().isEmpty()){
            holder1.tvDescrip.setVisibility(View.INVISIBLE);
        } else {
            holder1.tvDescrip.setVisibility(View.VISIBLE);
        }
        if (subscriptionData.get(index).getTerms_n_conditions().isEmpty()){
            holder1.tc.setVisibility(View.GONE);
        } else {
            holder1.tc.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return subscriptionData.size();
    }


    /**
     * A non-static inner class, so its listeners can read the adapter's activity, list,
     * stripe_enabled and fragment.
     */
    public class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView amount;
        private TextView validity;
        private TextView tvDescrip;
        private View mExpandableView;
        private View mSubscriptionInfoLayout;
        private TextView tvViewMore;
        private TextView tc;
        private RelativeLayout rl;
        private TextView tvVerifyUser;

        public SubscriptionViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.textViewPackageNameSubs);
            amount = view.findViewById(R.id.textViewAmountSubs);
            validity = view.findViewById(R.id.textViewValiditySubs);
            tvDescrip = view.findViewById(R.id.tvDescrip);
            mExpandableView = view.findViewById(R.id.mExpandableView);
            mSubscriptionInfoLayout = view.findViewById(R.id.lyInformation);
            tvViewMore = view.findViewById(R.id.tvViewMore);
            tc = view.findViewById(R.id.ivTcSubs);
            rl = view.findViewById(R.id.subscriptionItemLayout);
            tvVerifyUser = view.findViewById(R.id.tvVerifyUser);

            // Listeners are set once per holder and call getAdapterPosition() on each tap, so they
            // follow whichever item the holder is currently bound to.
            tc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogPopup.alertPopup(activity, "", subscriptionData.get(getAdapterPosition()).getTerms_n_conditions());
                }
            });

            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("position adapter without click", ""+getAdapterPosition());
                    if (stripe_enabled == 0) {
                        DialogPopup.alertPopup(activity, "", "Payment gateway is disabled, please contact your provider.");
                    } else {
                        // Passes the item's adapter position, the shared response and the item
                        // itself.
                        fragment.openPaymentDetailFragment(getAdapterPosition(), mDriverSubscriptionResponse, subscriptionData.get(getAdapterPosition()));
                    }
                }
            });

            tvViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The expanded state lives only in mExpandableView's visibility. The left-side
                    // arrow icon is swapped to match it.
                    if(mExpandableView.getVisibility() == View.GONE){
                        mExpandableView.setVisibility(View.VISIBLE);
                        tvViewMore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_expand_less_24,0,0,0);
                    }else{
                        mExpandableView.setVisibility(View.GONE);
                        tvViewMore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_expand_more_24,0,0,0);
                    }
                }
            });

        }
    }

    /**
     * Pushes StripeAddCardFragment with keyFromSubscription set to true and positionFromSub set to
     * the package position. DriverDocumentActivity hosts it in R.id.fragment and other hosts use
     * R.id.container. The fragment is added rather than replaced, and MarketerFragment, found by
     * its class-name tag, is hidden. Popping this back stack entry therefore removes the card
     * screen and shows the list again.
     */
    private void openAddCard(int position) {
        StripeAddCardFragment fragment = new StripeAddCardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("keyFromSubscription", true);
        bundle.putInt("positionFromSub", position);
        fragment.setArguments(bundle);
        if (activity instanceof DriverDocumentActivity) {
            activity.getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .add(R.id.fragment, fragment, StripeAddCardFragment.class.getName())
                    .hide(activity.getSupportFragmentManager().findFragmentByTag(MarketerFragment.class.getName()))
                    .addToBackStack(StripeAddCardFragment.class.getName()).commit();
        } else {
            activity.getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .add(R.id.container, fragment, StripeAddCardFragment.class.getName())
                    .hide(activity.getSupportFragmentManager().findFragmentByTag(MarketerFragment.class.getName()))
                    .addToBackStack(StripeAddCardFragment.class.getName()).commit();
        }
    }

    /*
    Fetches the saved Stripe cards and picks the purchase flow by card count
     */
    private void fetchWalletData(int pos) {
        // The loading dialog is dismissed inside onSuccess.
        DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.fetching));
        HashMap<String, String> map = new HashMap<>();
        // Uses Data.userData.accessToken rather than the accessToken field passed to the
        // constructor.
        map.put("access_token", Data.userData.accessToken);
        new ApiCommonKt<WalletModelResponse>(activity, true)
                .execute(map, ApiName.FETCH_WALLET,
                        new APICommonCallbackKotlin<WalletModelResponse>() {
                            @Override
                            public void onSuccess(WalletModelResponse walletModelResponse, String message, int flag) {
                                DialogPopup.dismissLoadingDialog();
                                Log.e("fetch wallet balance response", walletModelResponse.toString());
                                // A flag other than ACTION_COMPLETE ends here, with only the
                                // loading dialog dismissed.
                                if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                                    Log.e("fetch wallet balance response", "" + walletModelResponse.getStripeCards().size());
                                    // The card count picks the flow. Exactly one card asks to buy
                                    // with that card's last4 display string. More than one appends
                                    // all cards to cardsData and asks the user to select one. Zero
                                    // cards opens the add-card screen. For example, two cards give
                                    // the "Select Card" dialog.
                                    if (walletModelResponse.getStripeCards().size() > 0 && walletModelResponse.getStripeCards().size() == 1) {
                                        confirmationDialog("Buy Now", 1, "Are you sure you want to purchase this package? \n " + UtilsKt.INSTANCE.getStripeCardDisplayString(activity, walletModelResponse.getStripeCards().get(0).getLast4()), pos);
                                    } else if (walletModelResponse.getStripeCards().size() > 1) {
                                        cardsData.addAll(walletModelResponse.getStripeCards());
                                        confirmationDialog("Select Card", 0, "Please choose card to purchase this package", pos);
                                    } else {
                                        openAddCard(pos);
                                    }
                                }

                            }

                            @Override
                            public boolean onError(WalletModelResponse walletModelResponse, String message, int flag) {
                                return false;
                            }
                        });
    }

    /**
     * Only stores the position in the field; no list refresh is triggered.
     */
    void setDefaultDisable(int position) {
        this.position = position;

    }


    /**
     * Shows a non-cancelable-style two-button popup with positiveText and "Cancel", where Cancel
     * dismisses it through DialogPopup.dismissAlertPopup.
     */
    public void confirmationDialog(String positiveText, final int action, String message, int pos) {

        DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", message, positiveText, "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button performs no action
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopup.dismissAlertPopup();
            }
        }, false, false);
    }


    /**
     * Opens the card chooser with the package's subscription_id and the cards gathered in
     * cardsData. It uses the same host-dependent container and hide/back-stack handling as
     * openAddCard.
     */
    private void openChooseCardView(int position) {
        Log.e("choose card", "clicked");
        MarketerChooseCardFragment fragment = new MarketerChooseCardFragment();
        Bundle bundle = new Bundle();
        // position must be a valid index into subscriptionData, because the chooser gets that
        // package's subscription_id.
        bundle.putInt("subscription_id", subscriptionData.get(position).getSubscription_id());
        // putParcelableArrayList requires StripeCardData to be Parcelable. The list holds whatever
        // fetchWalletData has appended so far.
        bundle.putParcelableArrayList("card_data", cardsData);
        fragment.setArguments(bundle);
        if (activity instanceof DriverDocumentActivity) {
            activity.getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .add(R.id.fragment, fragment, MarketerChooseCardFragment.class.getName())
                    .hide(activity.getSupportFragmentManager().findFragmentByTag(MarketerFragment.class.getName()))
                    .addToBackStack(MarketerChooseCardFragment.class.getName()).commit();
        } else {
            activity.getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .add(R.id.container, fragment, MarketerChooseCardFragment.class.getName())
                    .hide(activity.getSupportFragmentManager().findFragmentByTag(MarketerFragment.class.getName()))
                    .addToBackStack(MarketerChooseCardFragment.class.getName()).commit();
        }
    }

    /**
     * Reads driver_verification_status with a default of 0, so a missing value maps to
     * OTP_NOT_VERIFY. Values -1, 0 and 1 map to NOT_VERIFIED, OTP_NOT_VERIFY and VERIFIED, and any
     * other value, for example 2, returns null. The preference is read again for each comparison.
     */
    DRIVERVERIFIEDSTATUS getDriverStatus(Context context) {
        if (Prefs.with(context).getInt("driver_verification_status", 0) == DRIVERVERIFIEDSTATUS.NOT_VERIFIED.getOrdinal()) {
            return DRIVERVERIFIEDSTATUS.NOT_VERIFIED;
        } else if (Prefs.with(context).getInt("driver_verification_status", 0) == DRIVERVERIFIEDSTATUS.OTP_NOT_VERIFY.getOrdinal()) {
            return DRIVERVERIFIEDSTATUS.OTP_NOT_VERIFY;
        } else if (Prefs.with(context).getInt("driver_verification_status", 0) == DRIVERVERIFIEDSTATUS.VERIFIED.getOrdinal()) {
            return DRIVERVERIFIEDSTATUS.VERIFIED;
        } else {
            return null;
        }
    }

    /**
     * Each constant carries a stored status code in its own ordinal field. getOrdinal returns that
     * code, not Enum.ordinal(), so NOT_VERIFIED.getOrdinal() is -1 while NOT_VERIFIED.ordinal() is
     * 0.
     */
    enum DRIVERVERIFIEDSTATUS {
        NOT_VERIFIED(-1), OTP_NOT_VERIFY(0), VERIFIED(1);

        int ordinal;

        public int getOrdinal() {
            return ordinal;
        }

        DRIVERVERIFIEDSTATUS(int ordinal) {
            this.ordinal = ordinal;
        }
    }
}
