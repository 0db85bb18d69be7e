package utils.widget.views;

/**
 * 滚轮的适配器接口
 */
public interface WheelAdapter {
	/**
	 * 获得数字项目数
	 * @return 有效项目数
	 */
	public int getItemsCount();
	
	/**
	 * 获取条目的文本
	 * @param index 条目编号
	 * @return 条目文本或空
	 */
	public String getItem(int index);
	
	/**
	 * 获得项目文本的最大小长度。
	 * 如果值是less < 0，滚轮会动态计算宽度
	 * @return 最大长度
	 */
	public int getMaximumLength();
}
