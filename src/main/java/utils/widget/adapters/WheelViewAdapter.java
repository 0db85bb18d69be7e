package utils.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的适配器接口
*/
public interface WheelViewAdapter {

    /**
     * 获取项目数量
     * @return 项目数量
     */
    public int getItemsCount();
    
    /**
     * 获取项目
     * @param index 项目的id
     * @param convertView 转换的项目
     * @param parent 父级ViewGroup
     * @return 相应的数据项目
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获取一个空的项目
     * @param convertView 转换的项目
     * @param parent 父级ViewGroup
     * @return 空项目
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册DataSetObserver
     * @param observer DataSetObserver观察者
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册DataSetObserver
     * @param observer DataSetObserver观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
