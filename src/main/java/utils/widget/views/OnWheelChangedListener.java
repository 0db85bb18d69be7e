package utils.widget.views;

/**
 * 接口滚轮更改侦听器
 */
public interface OnWheelChangedListener {
	/**
	 * 滚动改变时调用
	 * @param wheel 滚轮视图
	 * @param oldValue 旧的当前项目
	 * @param newValue 新的当前项目
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
