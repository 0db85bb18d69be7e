package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush SDK, which is not served: the callback of JPushInterface.setAliasAndTags.
 */
public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
