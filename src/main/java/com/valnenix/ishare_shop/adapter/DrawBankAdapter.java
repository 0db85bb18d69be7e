/*
 * Shows bank cards for choosing a withdrawal account. Each row has the bank name, the last four
 * digits of the account, and an icon chosen from a parallel boolean array. The adapter keeps the
 * caller's array itself, so changes the caller makes to it appear on the next redraw.
 */
package com.valnenix.ishare_shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.BankCard;

import java.util.List;

/**
 * 提现时选择银行卡：银行名、卡号后四位，checked[position] 为 true 的行显示选中
 */
public class DrawBankAdapter extends BaseAdapter {

    private List<BankCard> mList;
    /**
     * The array must have at least as many entries as the list; entry i marks card i as chosen.
     */
    private boolean[] mChecked;

    public DrawBankAdapter(List<BankCard> list, boolean[] checked) {
        this.mList = list;
        this.mChecked = checked;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawbank_item, null);
            holder = new ViewHolder();
            holder.bankName = (TextView) convertView.findViewById(R.id.bankName);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankCard bankCard = mList.get(position);
        holder.bankName.setText(bankCard.getBankName());
        String acount = bankCard.getAcount();
        // The account must have at least four characters, or substring throws. For example, an
        // account ending in 1234 shows "尾号1234".
        holder.num.setText("尾号" + acount.substring(acount.length() - 4));
        // A true entry shows the def icon, and a false entry shows payc.
        holder.img.setImageResource(mChecked[position] ? R.mipmap.def : R.mipmap.payc);
        return convertView;
    }

    class ViewHolder {
        TextView bankName;
        TextView num;
        ImageView img;
    }
}
