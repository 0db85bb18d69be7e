package com.valnenix.ishare_shop.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.valnenix.ishare_shop.R;

import config.Define;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressLint("ValidFragment")
public class PhotoFragment extends Fragment{
    private View mView;
    private PhotoView mPhoto;
    private int tabIndex;
    private String img;
    /**
     * The system recreates the fragment through this one; onCreate reads img back from the
     * arguments.
     */
    public PhotoFragment() {
    }

    /**
     * The lint check on fragment constructors is suppressed at class level.
     */
    public PhotoFragment(String img) {
        this.img = img;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_photo_fragment, container, false);
        mPhoto = (PhotoView) mView.findViewById(R.id.view_photo);
        // The URL is a plain concatenation of the base and img, with no separator inserted.
        Glide.with(getContext()).load(Define.BASEADDRIMG + img).into(mPhoto);
        mPhoto.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });
        return mView;
    }

    public void refresh() {
    }

    /**
     * tabIndex and img travel in the arguments bundle and are read back in onCreate.
     */
    public static PhotoFragment getInstance(int tabIndex,String img) {
        PhotoFragment f = new PhotoFragment(img);
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", tabIndex);
        bundle.putString("img", img);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIndex = getArguments().getInt("tabIndex");
        img = getArguments().getString("img");
    }
}
