/*
 * Keeps direct references to the four views of one recharge-type item, so callers reach them
 * without findViewById. The subclass passes them in once, and they never change because all four
 * fields are final.
 */
package product.clicklabs.jugnoo.driver.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Views of layout_item_recharge_type, found once by LayoutItemRechargeTypeBindingImpl.
 */
public abstract class LayoutItemRechargeTypeBinding extends ViewDataBinding {
    @NonNull
    public final EditText amountEdtxt;
    @NonNull
    public final Button btnConfirm;
    @NonNull
    public final LinearLayout extrasView;
    @NonNull
    public final TextView tvRechargeType;

    /**
     * Hands the binding component, root view and count of observed local fields to ViewDataBinding
     * unchanged. Each view argument should be non-null to match the field annotations.
     */
    protected LayoutItemRechargeTypeBinding(@Nullable DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                            EditText amountEdtxt, Button btnConfirm, LinearLayout extrasView, TextView tvRechargeType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.amountEdtxt = amountEdtxt;
        this.btnConfirm = btnConfirm;
        this.extrasView = extrasView;
        this.tvRechargeType = tvRechargeType;
    }
}
