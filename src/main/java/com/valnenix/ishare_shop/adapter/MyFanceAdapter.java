/*
 * Feeds an ExpandableListView from two parallel lists: group holds one header label per group, and
 * child holds that group's Student rows at the same index. Counts, headers and child lookups all
 * index both lists by groupPosition, so the lists must have equal length and stay aligned.
 * getGroupView builds a header from the label and its child count. getChildView binds a student's
 * name, remote icon, split invite date and a state-based color bar. Each inflated layout caches
 * its views in a holder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.valnenix.ishare_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.College;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.Define;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

public class MyFanceAdapter extends BaseExpandableListAdapter {

    Context context;
    LayoutInflater inflater;
    List<String> group;
    List<List<College.Collage.Class.Student>> child;
    Map<String, Object> map;

    /**
     * Only references to the caller's lists are stored, not copies, so changes the caller makes
     * appear after notifyDataSetChanged.
     */
    public MyFanceAdapter(Context context, List<String> group, List<List<College.Collage.Class.Student>> child) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.group = group;
        this.child = child;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if child has no entry at groupPosition, which is why child must be at least as
        // long as group.
        return child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolder;
        // A null convertView means there is no recycled row, so the layout is inflated once and
        // its views are cached in a holder on the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fanceout_item, null);
            viewHolder = new ViewHolderGroup();
            viewHolder.num = (TextView) convertView.findViewById(R.id.num);
            viewHolder.img = (CircleImageView) convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderGroup) convertView.getTag();
        }
        // Both branches build the same label, e.g. label "A" with three students gives "A (3)".
        // Only the icon differs: the first group gets the logo image and every later group gets
        // the user image.
        if (groupPosition == 0) {
            viewHolder.num.setText(group.get(groupPosition) + " (" + child.get(groupPosition).size() + ")");
            viewHolder.img.setImageResource(R.mipmap.logo);
        } else {
            viewHolder.num.setText(group.get(groupPosition) + " (" + child.get(groupPosition).size() + ")");
            viewHolder.img.setImageResource(R.mipmap.userlogo);
        }
        return convertView;
    }

    class ViewHolderGroup {
        TextView num;
        CircleImageView img;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fance_item, null);
            viewHolderChild = new ViewHolderChild();
            viewHolderChild.name = (TextView) convertView.findViewById(R.id.name);
            viewHolderChild.time = (TextView) convertView.findViewById(R.id.time);
            viewHolderChild.time1 = (TextView) convertView.findViewById(R.id.time1);
            viewHolderChild.img = (CircleImageView) convertView.findViewById(R.id.img);
            viewHolderChild.view = convertView.findViewById(R.id.view);
            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }
        // getChild returns Object, so this cast relies on child holding only Student entries.
        College.Collage.Class.Student student = (College.Collage.Class.Student) getChild(groupPosition,childPosition);
        viewHolderChild.name.setText(student.getUserName());
        ImageLoader.getInstance().displayImage(Define.BASEADDRIMG+student.getIcon(),viewHolderChild.img, Define.getDisplayImageOptions());
        // The invite date must hold a date and a time separated by a space, with '-' inside the
        // date and ':' inside the time. "Y-M-D h:m:s" shows as "h:m" and "Y.M.D". Without the
        // space, date[1] throws ArrayIndexOutOfBoundsException.
        String[] date = student.getInviteDate().split(" ");
        String[] date1 = date[0].split("-");
        String[] time = date[1].split(":");
        viewHolderChild.time.setText(time[0]+":"+time[1]);
        viewHolderChild.time1.setText(date1[0]+"."+date1[1]+"."+date1[2]);
        // State 1 uses AppRed, 2 uses AppButtonY and any other value uses AppButtonG, so every
        // bind overwrites the color a recycled row still carries.
        if (student.getState() == 1) {
            viewHolderChild.view.setBackgroundColor(context.getResources().getColor(R.color.AppRed));
        } else if (student.getState() == 2) {
            viewHolderChild.view.setBackgroundColor(context.getResources().getColor(R.color.AppButtonY));
        } else {
            viewHolderChild.view.setBackgroundColor(context.getResources().getColor(R.color.AppButtonG));

        }
        return convertView;
    }

    /**
     * Returning false keeps child rows from being selected.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class ViewHolderChild {
        TextView name;
        TextView time;
        TextView time1;
        CircleImageView img;
        View view;
    }
}
