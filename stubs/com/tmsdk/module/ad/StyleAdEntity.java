/* Stand-in for the ad and coin service (not rebuilt): one ad as the screens show it. */
package com.tmsdk.module.ad;

public class StyleAdEntity {
    public String mMainTitle;
    public String mSubTitle;
    public String mIconUrl;
    public String mVideoUrl;
    public String mDownloadUrl;
    public String mJumpUrl;
    public String mPkgName;
}
