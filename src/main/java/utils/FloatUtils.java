/*
 * Adds and subtracts doubles through BigDecimal.valueOf, which works from each value's shortest
 * decimal text, so 0.1 plus 0.2 gives 0.3 rather than 0.30000000000000004.
 */
package utils;

import java.math.BigDecimal;

/**
 * 金额的精确加减，避免double的二进制误差
 */
public class FloatUtils {

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }
}
