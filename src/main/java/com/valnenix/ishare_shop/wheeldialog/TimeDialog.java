/*
 * Shows a three-wheel year, month and day picker in a styled dialog. onCreate builds each wheel's
 * number adapter, selects today, and then hooks the year and month wheels so that any change
 * rebuilds the day wheel with that month's length. firstYear links a year-wheel index to a real
 * year and is shared by onCreate, updateDays and onClick. Confirm passes the picked values as
 * strings to the listener and then closes the dialog.
 */
package com.valnenix.ishare_shop.wheeldialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valnenix.ishare_shop.R;

import java.util.Calendar;

import utils.widget.adapters.AbstractWheelTextAdapter;
import utils.widget.views.OnWheelChangedListener;
import utils.widget.views.WheelView;

/**
 * 年月日滚轮选择对话框，初始为今天。确定时把所选的年、月、日（不补零）交给OnBirthListener，
 * 取消和点击外部区域关闭对话框。
 */
public class TimeDialog extends Dialog implements View.OnClickListener {

    /** 可选的年数：今年及之前 */
    private static final int YEARS = 10;
    private static final int TEXT_SIZE = 18;

    private Context context;
    private OnBirthListener mOnBirthListener;
    private View vRoot, vPanel, btnSure, btnCancel;
    private WheelView mYear, mMonth, mDay;
    /**
     * Year shown at year-wheel index 0, so the picked year is firstYear plus the current index.
     */
    private int firstYear;

    public TimeDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time);
        vRoot = findViewById(R.id.time_root);
        vPanel = findViewById(R.id.time_panel);
        btnSure = findViewById(R.id.time_sure);
        btnCancel = findViewById(R.id.time_cancel);
        mYear = (WheelView) findViewById(R.id.time_year);
        mMonth = (WheelView) findViewById(R.id.time_month);
        mDay = (WheelView) findViewById(R.id.time_day);
        vRoot.setOnClickListener(this);
        vPanel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        Calendar today = Calendar.getInstance();
        // With YEARS at 10 and the current year Y, the wheel lists Y-9 through Y, and index 9 is
        // the current year.
        firstYear = today.get(Calendar.YEAR) - YEARS + 1;
        mYear.setViewAdapter(new NumberAdapter(firstYear, YEARS));
        mYear.setCurrentItem(YEARS - 1);
        mMonth.setViewAdapter(new NumberAdapter(1, 12));
        // Calendar.MONTH is zero-based, which matches the wheel index whose item 0 shows 1.
        mMonth.setCurrentItem(today.get(Calendar.MONTH));
        // Builds the day wheel from the year and month already selected above, and must run before
        // its current item is set below.
        updateDays();
        mDay.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);

        // 年或月改变时，日的范围随该月天数改变
        OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // The listeners are added only after the initial selections, so those setCurrentItem calls
        // do not run updateDays again.
        mYear.addChangingListener(monthChanged);
        mMonth.addChangingListener(monthChanged);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // Day 1 always exists, so the month can't roll over before getActualMaximum reads its
        // length; the month index is zero-based like Calendar.MONTH.
        calendar.set(firstYear + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Taken before the adapter is replaced so the chosen day survives; it is then clamped,
        // e.g. index 30 (the 31st) becomes 28 (the 29th) when moving to a 29-day February.
        int day = mDay.getCurrentItem();
        mDay.setViewAdapter(new NumberAdapter(1, days));
        mDay.setCurrentItem(Math.min(day, days - 1));
    }

    public void setTimeListener(OnBirthListener listener) {
        mOnBirthListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            if (mOnBirthListener != null) {
                // Wheel indices become 1-based, unpadded strings, e.g. month index 0 gives "1".
                mOnBirthListener.onClick(String.valueOf(firstYear + mYear.getCurrentItem()),
                        String.valueOf(mMonth.getCurrentItem() + 1), String.valueOf(mDay.getCurrentItem() + 1));
            }
        } else if (v == vPanel) {
            // 点击对话框内容不关闭
            return;
        }
        // Reached for confirm, cancel and the root area alike; only a click on the panel returns
        // early.
        dismiss();
    }

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    /** 从first开始的count个连续数字 */
    private class NumberAdapter extends AbstractWheelTextAdapter {
        /**
         * Items shown are first, first+1, up to first+count-1.
         */
        private int first;
        private int count;

        NumberAdapter(int first, int count) {
            super(TimeDialog.this.context, R.layout.item_city, 0, 0, TEXT_SIZE, TEXT_SIZE);
            this.first = first;
            this.count = count;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public int getItemsCount() {
            return count;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(first + index);
        }
    }
}
