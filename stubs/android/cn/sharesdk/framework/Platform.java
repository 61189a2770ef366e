// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (sharing service): a platform to share
// to, known by its name.
package cn.sharesdk.framework;

public abstract class Platform {

	public abstract String getName();
}
