/*
 * Plain holder for the four text fields that UpdateVersionUtil.showDialog displays; each field
 * starts as null and is stored as a String.
 */
package utils.update;

/**
 * 服务器上最新版本的信息
 */
public class VersionInfo {

    private String versionCode;
    private String versionDesc;
    /**
     * Displayed exactly as set, with no unit or formatting added.
     */
    private String versionSize;
    private String versionTime;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getVersionSize() {
        return versionSize;
    }

    public void setVersionSize(String versionSize) {
        this.versionSize = versionSize;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }
}
