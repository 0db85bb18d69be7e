/*
 * Tab fragment holding a pull-to-refresh frame that also supports load-more. getinstance and
 * onCreate pass tabIndex through the arguments, and onCreateView inflates a new view on every call
 * and calls initFrame, whose zero-delay autoRefresh fires the refresh handler once. Both handler
 * callbacks close the header at once; a refresh also resets pageNum to 1.
 */
package com.valnenix.ishare_shop.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.GoodsAdapter;
import com.valnenix.ishare_shop.bean.Goods;
import com.valnenix.ishare_shop.bean.User;

import custom.LoadingDialog;

import data.Data;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandlerMore;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class OrderFragment extends Fragment{
    private List<Goods.ListBean> mList;
    private View mView;
    private ListView mListView;
    private GoodsAdapter mAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    private View mView1;
    private int tabIndex;
    private User mUserInfo;
    /**
     * Page counter starting at 1; the refresh callback resets it to 1.
     */
    private int pageNum = 1;
    private LoadingDialog mDialog;
    private Handler mHandler = new Handler();

    public static OrderFragment getinstance(int tabIndex) {
        OrderFragment f = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", tabIndex);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIndex = getArguments().getInt("tabIndex");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike CheckFragment, the view is not cached, so each onCreateView call inflates a new
        // layout and queues another autoRefresh.
        mView = inflater.inflate(R.layout.fragment_order, container, false);
        mDialog = new LoadingDialog(getContext());
        mUserInfo = Data.getInstance().userInfo;
        mPtrFrame = (PtrClassicFrameLayout) mView.findViewById(R.id.ptrFrame);
        mListView = (ListView) mView.findViewById(R.id.listView);
        initFrame();
        return mView;
    }
    private void initFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(getActivity());
        mPtrFrame.setPtrHandler(new PtrDefaultHandlerMore() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The load-more callback only closes the frame; pageNum is left unchanged.
                mPtrFrame.refreshComplete();
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 1;
                mPtrFrame.refreshComplete();

            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // A zero delay queues autoRefresh after the current message, once the frame is set up.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 00);
    }

    public void reFlush(){
        // Unlike CheckFragment.reFlush, this does not call refreshComplete before autoRefresh.
        mPtrFrame.autoRefresh();
    }
}
