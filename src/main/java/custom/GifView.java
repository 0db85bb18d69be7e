/*
 * Shows the loading GIF from app resources, loaded by Glide with the source file cached on disk,
 * inside a LinearLayout; LoadingDialog uses it as its content.
 */
package custom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnenix.ishare_shop.R;

public class GifView extends LinearLayout {
    public GifView(Context context) {
        super(context);
        ImageView imageView=new ImageView(context);
        setViewMeasure(imageView);
        Glide
                .with(context)
                .load(R.mipmap.loading)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
        addView(imageView);
    }

    public void setViewMeasure(View view) {
        int mwidth = getResources().getDisplayMetrics().widthPixels;
        // Width is half the screen width and height a fifth of it; e.g. 1080 px wide gives 540 by
        // 216.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams((int)(mwidth*0.5), (int)(mwidth*0.2));
        view.setLayoutParams(mParams);
    }
}
