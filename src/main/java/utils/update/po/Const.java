/*
 * Update constants: the version-check URL built on the base address, the downloaded apk file name,
 * and a default day gap of zero.
 */
package utils.update.po;

import config.Define;

/**
 * 常量
 */
public final class Const {
    public static final String apkCheckUpdateUrl = Define.BASEURL + "/user.php?fun=apkupdate";//远程apk最新版本检测
    public static final String apkSavepath = "_update.apk";//下载后apk临时文件，在应用私有的files目录中（Context.getFileStreamPath）
    public static final int defaultMinUpdateDay = 0;//默认最小版本间隔天数
}
