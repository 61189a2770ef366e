// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShareTheme (sharing service): the look of
// the share page; the stand-in's plain dialogs ignore it.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	/**
	 * Only CLASSIC exists here; ShareSDK's enum also has SKYBLUE.
	 */
	CLASSIC
}
