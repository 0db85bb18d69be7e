/*
 * Subclasses must handle item clicks; the bottom-button hook defaults to doing nothing.
 */
package utils.dialog.listener;

/**
 * 列表对话框的回调：点击某一项，或点击底部按钮
 */
public abstract class DialogUIItemListener {

    public abstract void onItemClick(CharSequence text, int position);

    public void onBottomBtnClick() {
    }
}
