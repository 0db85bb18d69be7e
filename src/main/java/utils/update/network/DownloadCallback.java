package utils.update.network;

/**
 * 下载apk回调接口
 */
public interface DownloadCallback {
    /**
     * 下载准备
     */
    void onDownloadPreare();

    /**
     * 下载完成
     *
     * @param success 下载成功与否
     * @param errMsg  信息
     */
    void onCompleted(boolean success, String errMsg);

    /**
     * 下载文件进度发生改变
     *
     * @param percent 进度百分比[0~100]
     */
    void onChangeProgress(int percent);

    /**
     * 判断下载取消
     *
     * @return true取消下载,false继续下载
     */
    boolean onCancel();
}
