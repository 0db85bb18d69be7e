/*
 * Tracks started activities in a static stack so the top one, or all of them, can be finished; the
 * stack holds each activity until it is popped or the stack is cleared.
 */
package utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理打开的Activity：返回键和提交成功后关闭栈顶的Activity，退出时关闭全部。
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 每次onStart都会调用：已在栈中的Activity移到栈顶
     */
    public void addActivity(Activity activity) {
        // Removing first means an activity already in the stack moves to the top instead of being
        // added twice.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /**
     * 结束当前（栈顶）Activity
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            // Popped before finish, so the entry leaves the stack whatever finish does.
            activityStack.pop().finish();
        }
    }

    /**
     * 结束所有Activity，退出应用
     */
    public void AppExit() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // Cleared after the loop, because removing entries inside the for-each would break the
        // iteration.
        activityStack.clear();
    }
}
