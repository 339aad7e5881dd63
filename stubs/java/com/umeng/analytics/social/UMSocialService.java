// Stand-in for the umeng social SDK, a service that cannot be had here: the type of a field the
// app declares and never uses.
package com.umeng.analytics.social;

public interface UMSocialService {
}
