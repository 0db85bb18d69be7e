package utils.widget.views;

/**
 * 滚轮滚动侦听器接口。
 */
public interface OnWheelScrollListener {
	/**
	 * 用户开始滚动时调用。
	 * @param wheel 滚轮视图
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 当用户完成滚动时调用
	 * @param wheel 滚轮视图
	 */
	void onScrollingFinished(WheelView wheel);
}
