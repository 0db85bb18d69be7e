/*
 * Subclasses must implement both button callbacks; onGetInput is optional and by default ignores
 * both inputs.
 */
package utils.dialog.listener;

/**
 * showAlert的回调：第一个按钮onPositive，第二个按钮onNegative；
 * 输入对话框在onPositive之前用onGetInput交回输入的文字。
 */
public abstract class DialogUIListener {

    public abstract void onPositive();

    public abstract void onNegative();

    public void onGetInput(CharSequence input1, CharSequence input2) {
    }
}
