/*
 * Binds a list of bank cards to rows that show the bank name, address, last four account
 * characters and a bank icon, over a background chosen by row position. Tapping a row's delete
 * image asks for confirmation, and then setDelBankCard calls the delete service on a worker thread
 * while a LoadingDialog is shown. When the service answers with code 100, the owner's
 * OnRefreshListener is invoked through mHandler. The adapter never removes the card from mList
 * itself.
 */
package com.valnenix.ishare_shop.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.BankCard;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;

import de.hdodenhof.circleimageview.CircleImageView;

import exception.NetConnectionException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardAdapter extends BaseAdapter {

    private Context mContext;
    private List<BankCard> mList;
    private LoadingDialog mDialog;
    /**
     * Created with the adapter, so it posts to the looper of the thread that constructed it; the
     * refresh callback runs there, not on the worker thread.
     */
    private Handler mHandler=new Handler();
    private OnRefreshListener mOnRefreshListener;


    public BankCardAdapter(Context context, List<BankCard> list, OnRefreshListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mOnRefreshListener=listener;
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
        // Ids are the row positions, so they shift whenever mList changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its views; recycled rows reuse the
        // ViewHolder kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bankcard_item, null);
            holder = new ViewHolder();
            holder.bankName = (TextView) convertView.findViewById(R.id.bankName);
            holder.bankAddress = (TextView) convertView.findViewById(R.id.bankAddress);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.img_def = (ImageView) convertView.findViewById(R.id.del);
            holder.bankIcon = (CircleImageView) convertView.findViewById(R.id.bankIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BankCard bankCard = mList.get(position);

        holder.bankName.setText(bankCard.getBankName());
        holder.bankAddress.setText(bankCard.getAddress());
        String acount = bankCard.getAcount();
        // Shows only the last four characters, e.g. "6222020012345678" gives "5678"; the account
        // must have at least four characters or substring throws.
        holder.num.setText(acount.substring(acount.length() - 4, acount.length()));

        // Backgrounds repeat every three rows: position 4 gives 4 % 3 = 1, so bankcard2.
        if (position % 3 == 0) {
            convertView.setBackgroundResource(R.mipmap.bankcard1);
        } else if (position % 3 == 1) {
            convertView.setBackgroundResource(R.mipmap.bankcard2);
        } else {
            convertView.setBackgroundResource(R.mipmap.bankcard3);
        }
        // A new listener is set on each bind, so a recycled row deletes the card it now shows,
        // captured through the final bankCard.
        holder.img_def.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("是否要删除?")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts the delete; the negative button
                                // just dismisses, and setCancelable(false) blocks dismissal by
                                // back press or outside taps.
                                setDelBankCard(bankCard.getMybankId());

                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();

            }
        });
        ImageLoader.getInstance().displayImage(Define.BASEADDRIMG + bankCard.getImg(), holder.bankIcon, Define.getDisplayImageOptions());
        return convertView;

    }

    /**
     * The blocking BaseDataService call runs inside run() on a new thread, and its result reaches
     * the UI only through mHandler.
     */
    private void setDelBankCard(final String mybankId) {
        mDialog=new LoadingDialog(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.setDelBankCard(mybankId);
                    // Code 100 counts as success; any other code ends without a refresh, apart
                    // from closing the dialog.
                    if (jsonData.getInt("code")==100){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mOnRefreshListener.setOnRefreshListener();
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    // Network and JSON failures are only printed; the user sees no message and no
                    // refresh happens.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Placed in finally, so closeHandleThread is called on every exit from the
                    // try, including the caught exceptions.
                    mDialog.closeHandleThread();
                }
            }
        }).start();
    }

    class ViewHolder {
        TextView bankName;
        TextView bankAddress;
        TextView num;
        ImageView img_def;
        CircleImageView bankIcon;
    }
    /**
     * Called after a successful delete; because the adapter leaves mList unchanged, reloading is
     * left to the implementer.
     */
    public interface OnRefreshListener{
        void setOnRefreshListener();
    }
}
