package utils.widget.views;

/**
 * 滚轮单击侦听器接口
 */
public interface OnWheelClickedListener {
	/**
	 * 当项目被选择,即移动到屏幕中间加载新的值调用。
	 * @param wheel 滚轮视图
	 * @param itemIndex 选择的项目索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
