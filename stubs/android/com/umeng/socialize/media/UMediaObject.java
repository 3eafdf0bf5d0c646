/*
 * 替身（stand-in）：友盟分享 UMediaObject，可以交给 setShareMedia 的分享媒体。
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
