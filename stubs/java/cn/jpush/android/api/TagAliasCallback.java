// Stand-in for the JPush SDK, a push service that cannot be had here: the result of setting an
// alias or tags (0 is success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
