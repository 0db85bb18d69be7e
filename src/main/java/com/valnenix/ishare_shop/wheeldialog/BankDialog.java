/*
 * Shows the given bank names on a wheel and reports the chosen BankName. The wheel listeners keep
 * countBank in step with the centered item and call setProViewSize so that item is drawn large in
 * the theme color and the rest small in black. A click on the confirm button passes countBank to
 * the listener set with setBankListener, if any, and dismisses; cancel and the vBank view just
 * dismiss, while clicks on vBankChild are ignored.
 */
package com.valnenix.ishare_shop.wheeldialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.BankName;

import java.util.ArrayList;
import java.util.List;

import utils.widget.adapters.AbstractWheelTextAdapter;
import utils.widget.views.OnWheelChangedListener;
import utils.widget.views.OnWheelScrollListener;
import utils.widget.views.WheelView;

public class BankDialog extends Dialog implements android.view.View.OnClickListener {

    private OnBankListener mOnBankListener;
    private Context context;

    private View vBank, vBankChild;
    private TextView btnSure, btnCancel;
    private WheelView mWheelViewBank;
    /**
     * Text sizes for the centered item and for the rest, passed to the adapter and applied by
     * setProViewSize.
     */
    private int maxTextSize = 22;
    private int minTextSize = 14;
    private ArrayList<BankName> arrayBank = new ArrayList<BankName>();

    private BankTextAdapter mBankTextAdapter;
    /**
     * BankName under the wheel's current item; this, not the text, is what confirm reports.
     */
    private BankName countBank;
    private String selectBank;
    private List<BankName> mBankNames;

    /**
     * The list must be a non-empty ArrayList: onCreate casts it to one and reads its first entry.
     */
    public BankDialog(Context context, List<BankName> bankNames) {
        super(context, R.style.ShareDialog);
        this.context = context;
        mBankNames = bankNames;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bank);
        mWheelViewBank = (WheelView) findViewById(R.id.bankName);
        vBank = findViewById(R.id.bank);
        vBankChild = findViewById(R.id.bank_child);
        btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

        vBank.setOnClickListener(this);
        vBankChild.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        
        // The cast keeps the caller's list object itself, so the wheel shows its entries in their
        // order.
        arrayBank = (ArrayList<BankName>) mBankNames;
        mBankTextAdapter = new BankTextAdapter(context, arrayBank, 0, maxTextSize, minTextSize);
        mWheelViewBank.setVisibleItems(5);
        mWheelViewBank.setViewAdapter(mBankTextAdapter);
        // Item 0 starts selected, so confirming without scrolling reports the first bank.
        mWheelViewBank.setCurrentItem(0);
        
        selectBank = mBankTextAdapter.getItemText(mWheelViewBank.getCurrentItem()).toString();
        countBank = arrayBank.get(mWheelViewBank.getCurrentItem());
        // Runs when the wheel's item changes, keeping the selection and highlight in step.
        mWheelViewBank.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mBankTextAdapter.getItemText(wheel.getCurrentItem());
                selectBank = currentText;
                countBank  = arrayBank.get(wheel.getCurrentItem());
                setProViewSize(currentText, mBankTextAdapter);
            }
        });
        mWheelViewBank.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            // Reapplies the selection and highlight once the wheel has stopped.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mBankTextAdapter.getItemText(wheel.getCurrentItem());
                setProViewSize(currentText, mBankTextAdapter);
                selectBank = currentText;
                countBank = arrayBank.get(wheel.getCurrentItem());
                setProViewSize(currentText, mBankTextAdapter);
            }
        });

    }

    public void setBankListener(OnBankListener onBankListener) {
        mOnBankListener = onBankListener;
    }

    @Override
    public void onClick(View v) {
        // Confirm notifies the listener and then falls through to dismiss, the same dismiss that
        // cancel and vBank reach.
        if (v == btnSure) {
            if (mOnBankListener != null)
                mOnBankListener.onClick(countBank);
        } else if (v == vBankChild) {
            // clicks inside the dialog body keep it open
            return;
        }
        dismiss();
    }

    /**
     * Matches views by text, not position: with names A, B, B and B centered, both B views become
     * large and themed.
     */
    public void setProViewSize(String currentItemText, BankTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTextViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) arrayList.get(i);
            currentText = textView.getText().toString();
            if (currentItemText.equals(currentText)) {
                textView.setTextSize(maxTextSize);
                textView.setTextColor(context.getResources().getColor(R.color.AppTheme));
            } else {
                textView.setTextSize(minTextSize);
                textView.setTextColor(context.getResources().getColor(R.color.AppBlack));
            }
        }
    }

    public interface OnBankListener {
        void onClick(BankName countBank);
    }

    private class BankTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<BankName> list;

        protected BankTextAdapter(Context context, ArrayList<BankName> list, int currentItem,
                                  int maxsize, int minsize) {
            super(context, R.layout.item_city, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // The wheel's item count follows the backing list's size.
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with an empty string makes this a String, so a null name shows as the
            // word null and the casts to String in the listeners succeed.
            return list.get(index).getBankName() + "";
        }
    }

}
