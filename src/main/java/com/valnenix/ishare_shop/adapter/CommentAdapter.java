/*
 * Lists product comments with the commenter's icon, name, date and text, plus up to two comment
 * images loaded through Fresco from Define.BASEADDRIMG followed by the stored name. The
 * comma-separated image string decides the layout: one name fills img1, and two names fill both
 * views in swapped order. Tapping any shown image opens PhotoViewActivity with the name or names
 * under the extra "img".
 */
package com.valnenix.ishare_shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.activity.PhotoViewActivity;
import com.valnenix.ishare_shop.bean.Comment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import config.Define;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<Comment> mComments;

    public CommentAdapter(Context context, List<Comment> list) {
        this.mContext = context;
        this.mComments = list;
        // Fresco must be initialized before any SimpleDraweeView loads an image, so this runs
        // before the list can bind a row.
        Fresco.initialize(context);
    }

    @Override
    public int getCount() {
        return mComments.size();
    }

    @Override
    public Object getItem(int position) {
        return mComments.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.user_icon = (SimpleDraweeView) convertView.findViewById(R.id.user_icon);
            holder.img1 = (SimpleDraweeView) convertView.findViewById(R.id.img1);
            holder.img2 = (SimpleDraweeView) convertView.findViewById(R.id.img2);
            holder.img = (LinearLayout) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Comment comment = mComments.get(position);

        // Each icon and image URI is the base image address followed by the stored file name.
        holder.user_icon.setImageURI(Uri.parse(Define.BASEADDRIMG + comment.getIcon()));
        holder.name.setText(comment.getUserName());
        // Only the text before the first space of the create date is shown.
        String[] data = comment.getCreateDate().split(" ");
        holder.time.setText(data[0]);
        holder.comment.setText(comment.getContent());
        // Names are comma-separated, and the number of pieces picks the branch below, e.g.
        // "a.jpg,b.jpg" gives two.
        String[] imgs = comment.getImgs().split(",");
        switch (imgs.length) {
            case 0:
                holder.img.setVisibility(View.GONE);
                break;
            case 1:
                holder.img.setVisibility(View.VISIBLE);
                // With one image the second view is hidden, and a blank name hides the whole image
                // area instead of loading the bare base address.
                holder.img2.setVisibility(View.GONE);
                final String img1 = imgs[0];
                if (!"".equals(img1)){
                    holder.img1.setImageURI(Uri.parse(Define.BASEADDRIMG + img1));
                    // The tap opens PhotoViewActivity with the single name under "img".
                    holder.img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mContext, PhotoViewActivity.class);
                            intent.putExtra("img",img1);
                            mContext.startActivity(intent);
                        }
                    });
                }
                else {
                    holder.img.setVisibility(View.GONE);
                }
                break;
            case 2:
                holder.img.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                // The img1 view shows the second name and the img2 view shows the first.
                final String firstImg = imgs[0];
                final String secondImg = imgs[1];
                // Both images load only when both names are non-blank; a blank first name hides
                // the image area.
                if (!"".equals(firstImg)){
                    if (!"".equals(secondImg)) {
                        holder.img1.setImageURI(Uri.parse(Define.BASEADDRIMG + secondImg));
                        holder.img2.setImageURI(Uri.parse(Define.BASEADDRIMG + firstImg));

                        holder.img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The viewer gets the names in the order shown, second then first,
                                // joined by a comma, e.g. "a.jpg,b.jpg" becomes "b.jpg,a.jpg".
                                String images=secondImg+","+firstImg;
                                Intent intent=new Intent(mContext, PhotoViewActivity.class);
                                intent.putExtra("img",images);
                                mContext.startActivity(intent);
                            }
                        });
                        // The second view sends the same joined string, so either tap opens the
                        // same pair.
                        holder.img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String images=secondImg+","+firstImg;
                                Intent intent=new Intent(mContext, PhotoViewActivity.class);
                                intent.putExtra("img",images);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
                else
                {
                    holder.img.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView user_icon;
        TextView name;
        TextView time;
        TextView comment;
        SimpleDraweeView img1;
        SimpleDraweeView img2;
        LinearLayout img;
    }
}
