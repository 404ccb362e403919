/*
 * Holds four upgrade-related strings from a response, needupgrade, upgrademsg, upgradeurl and
 * version. Each value is stored and returned unchanged. No comparison or parsing happens here.
 */
package com.galverel.android.framework.bean.responsebean;

public class CheckUpdateRes {

    /**
     * needupgrade is kept as text, so the caller decides which values mean an upgrade is needed;
     * every field is null until set.
     */
    private String needupgrade;
    private String upgrademsg;
    private String upgradeurl;
    private String version;

    public String getNeedupgrade() {
        return needupgrade;
    }

    public void setNeedupgrade(String needupgrade) {
        this.needupgrade = needupgrade;
    }

    public String getUpgrademsg() {
        return upgrademsg;
    }

    public void setUpgrademsg(String upgrademsg) {
        this.upgrademsg = upgrademsg;
    }

    public String getUpgradeurl() {
        return upgradeurl;
    }

    public void setUpgradeurl(String upgradeurl) {
        this.upgradeurl = upgradeurl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
