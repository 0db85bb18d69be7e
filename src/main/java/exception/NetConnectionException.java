/*
 * Checked exception that carries only an optional message, with no cause or extra fields.
 */
package exception;

/**
 * 网络请求失败（无法连接、读写出错或服务器没有回 200）
 */
public class NetConnectionException extends Exception {

    public NetConnectionException() {
        super();
    }

    public NetConnectionException(String message) {
        super(message);
    }
}
