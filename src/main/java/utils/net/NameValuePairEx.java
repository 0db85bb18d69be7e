/*
 * A form field that is never changed after construction and is read by
 * HttpClientUtils.requestByPost; any type other than TYPE_FILE is sent as plain text.
 */
package utils.net;

/**
 * 一个 POST 表单字段：TYPE_STRING 为文本，TYPE_FILE 的 value 为本地文件路径
 */
public class NameValuePairEx {

    public static final int TYPE_STRING = 0;
    public static final int TYPE_FILE = 1;

    private int type;
    private String name;
    private String value;

    /**
     * Nothing is checked here; a TYPE_FILE value is resolved as a path only when the form is sent.
     */
    public NameValuePairEx(int type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
