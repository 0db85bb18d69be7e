/*
 * Process-wide holder for the logged-in user and cross-screen refresh flags, reached through a
 * lazily created singleton. The flags are plain public fields with no locking; one screen sets
 * them and a later one reads them to decide whether to reload. The static helpers for input
 * checks, MD5 hashing and capping money decimals never touch the singleton.
 */
package data;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valnenix.ishare_shop.bean.BankName;
import com.valnenix.ishare_shop.bean.User;

import java.security.MessageDigest;
import java.util.List;

/**
 * 全局数据：当前登录的店铺用户、各界面之间的"数据已改变"标志，以及输入校验和签名工具
 */
public class Data {

    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static Data instance;

    public User userInfo;
    // 店铺数据已改变，返回时重新获取
    public boolean isChange;
    // 添加了银行卡
    public boolean isAddBank;
    // 店铺资料已修改
    public boolean isShoreChange;
    // 进入过网单列表，返回首页时刷新未处理网单数
    public boolean isUnCheckNum;
    // 银行列表缓存
    public List<BankName> mBankNames;

    private Data() {
    }

    /**
     * synchronized so two threads calling it first cannot create two instances.
     */
    public static synchronized Data getInstance() {
        if (instance == null) {
            instance = new Data();
        }
        return instance;
    }

    /**
     * 11位手机号
     */
    public static boolean isMobileNO(String mobiles) {
        // The whole string must match: 1, then a digit from 3 to 9, then nine more digits, 11 in
        // all; spaces or a country prefix fail.
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }

    /**
     * 6到16位，数字或字母
     */
    public static boolean isFitPw(String pw) {
        return pw != null && pw.matches("[0-9A-Za-z]{6,16}");
    }

    /**
     * 15位或18位身份证号（18位的最后一位可为X）
     */
    public static boolean isIdCardNo(String idCard) {
        // Two alternatives: 15 digits, or 17 digits followed by a digit or X/x; the final
        // character is not verified as a checksum.
        return idCard != null && idCard.matches("\\d{15}|\\d{17}[0-9Xx]");
    }

    /**
     * 16到19位银行卡号，最后一位为 Luhn 校验位
     */
    public static boolean isBankCardNO(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        // Counting from the rightmost digit at i=0, every second digit is doubled; for
        // "4111111111111111" the eight undoubled ones give 8, the seven doubled ones give 14 and
        // the doubled 4 gives 8, so the sum is 30 and the number passes.
        for (int i = 0; i < cardNo.length(); i++) {
            int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                // Subtracting 9 equals adding the two digits of the doubled value, e.g. 7*2=14
                // becomes 5.
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * 32位小写 MD5
     */
    public static String md5(String string) {
        // A missing MD5 or UTF-8 support, or a null string, ends up as an unchecked
        // RuntimeException from the catch below.
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // & 0xff turns the signed byte into 0..255 so %02x always gives two hex
                // characters, e.g. -1 becomes "ff"; 16 bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 金额输入框：小数点后最多两位
     */
    public static void setNumPoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int point = s.toString().indexOf(".");
                // Digits after the point are length-point-1; for "12.345" that is 6-2-1=3, so
                // everything from index 5 is deleted, leaving "12.34", and the watcher that runs
                // again on that edit finds two digits and stops.
                if (point >= 0 && s.length() - point - 1 > 2) {
                    s.delete(point + 3, s.length());
                }
            }
        });
    }
}
