/*
 * Base adapter that turns item text into wheel views; subclasses supply only getItemText. getItem
 * inflates a view when none is passed in for reuse and records its TextView, then sets the text
 * and a size. The size depends on whether the index equals the current item fixed at construction.
 * Empty slots reuse the given view or create a blank one, and observer registration is ignored.
 */
package utils.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 文字滚轮的适配器：每项由itemResource生成，文字放入itemTextResource指定的TextView。
 * 当前项用maxsize字号，其余用minsize；生成过的TextView由getTextViews返回，供调用者改变样式。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * Set only at construction, so the large size stays on this index even after the wheel moves.
     */
    private int currentItem;
    private int maxsize;
    private int minsize;
    /**
     * Appended to only when a new item view is inflated, so it holds one entry per distinct item
     * view.
     */
    private ArrayList<View> textViews = new ArrayList<View>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
                                       int maxsize, int minsize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentItem = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    protected void setItemTextResource(int id) {
        itemTextResourceId = id;
    }

    public ArrayList<View> getTextViews() {
        return textViews;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
            // A text resource id of 0 means the inflated root itself is the TextView.
            textViews.add(itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId));
        }
        TextView textView = (TextView) (itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId));
        textView.setText(getItemText(index));
        // For example, with currentItem 2, maxsize 24 and minsize 14, index 2 gets 24 sp and every
        // other index gets 14 sp.
        textView.setTextSize(index == currentItem ? maxsize : minsize);
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(context);
    }

    // 数据不会变化，无需通知观察者
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
