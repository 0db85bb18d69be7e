/*
 * Lists items that can be redeemed with points, showing the name, point cost, a struck-through
 * price and the first of the item's images. Tapping a row's add button runs AddIntegration, which
 * sends the item id and the current user's id to BaseDataService on a worker thread while a
 * LoadingDialog is shown. Results come back through mHandler as a toast, and a success also sets
 * the shared Data.isChange flag.
 */
package com.valnenix.ishare_shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.IntegraCommodity;
import com.valnenix.ishare_shop.bean.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;

import exception.NetConnectionException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityAdapter extends BaseAdapter {

    private Context mContext;
    private List<IntegraCommodity> mList;
    private LoadingDialog mDialog;
    /**
     * Read once from the Data singleton when the adapter is built, so the user must be known by
     * then; a later change of user is not seen here.
     */
    private User mUserInfo;
    /**
     * Created with the adapter, so it is bound to the constructing thread's looper, where the
     * toasts and the flag update run.
     */
    private Handler mHandler=new Handler();

    public CommodityAdapter(Context context, List<IntegraCommodity> list) {
        this.mContext = context;
        this.mList = list;
        mUserInfo = Data.getInstance().userInfo;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.commondity, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.integration = (TextView) convertView.findViewById(R.id.integration);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.add=(Button) convertView.findViewById(R.id.add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final IntegraCommodity commodity = mList.get(position);
        holder.name.setText(commodity.getIntegrationName());
        holder.integration.setText("积分:"+commodity.getIntegral());
        holder.money.setText("￥:"+commodity.getValue());
        // Strikes through the money text; setFlags replaces the paint's whole flag set with this
        // one flag.
        holder.money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Only the first comma-separated image name is shown, e.g. "a.jpg,b.jpg" loads a.jpg.
        String[] imgs = commodity.getImgs().split(",");
        ImageLoader.getInstance().displayImage(Define.BASEADDRIMG+imgs[0],holder.img, Define.getDisplayImageOptions());
        // The listener is reset on each bind, so a recycled row adds the item it now shows.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddIntegration(commodity.getIntegrationId());
            }

        });
        return convertView;

    }

    private void AddIntegration(final String integrationId) {
        mDialog=new LoadingDialog(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.addIntegration(integrationId, mUserInfo.getUserId());
                    // Code 100 shows a success toast and sets Data.getInstance().isChange, both on
                    // the handler's thread.
                    if (jsonData.getInt("code")==100){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext,"添加成功！",Toast.LENGTH_SHORT).show();
                                Data.getInstance().isChange=true;
                            }
                        });
                    }
                    else if (jsonData.getInt("code")==103){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext,"商品已添加！",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    // Failures are only printed; the user sees no toast.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Placed in finally, so closeHandleThread is reached after success, after any
                    // result code and after the caught exceptions.
                    mDialog.closeHandleThread();
                }

            }
        }).start();
    }

    class ViewHolder {
        ImageView img;
        TextView name;
        TextView integration;
        TextView money;
        Button add;
    }
}
