// Stand-in for the umeng share SDK, a service that cannot be had here: a platform on the share
// board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
