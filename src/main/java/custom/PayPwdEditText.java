/*
 * Numeric password field that draws itself as a row of equal cells, with one dot per typed digit
 * instead of visible text. init sets the input type and a watcher that redraws on every change and
 * reports the whole string once its length equals pwdLength. initStyle changes that length,
 * installs a matching length filter and sets both paints. onDraw reads only pwdLength and the
 * current text, so invalidate calls keep the picture in step with the input.
 */
package custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 支付密码输入框：一排等宽的格子，每输入一位数字显示一个圆点，输满后回调OnTextFinishListener
 */
public class PayPwdEditText extends EditText {

    /**
     * Default cell count; a LengthFilter matching it is installed only by initStyle.
     */
    private int pwdLength = 6;
    private Paint linePaint = new Paint();
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextFinishListener onTextFinishListener;

    public PayPwdEditText(Context context) {
        super(context);
        init();
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayPwdEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // No cursor is shown, since the cells and dots take the place of the normal text display.
        setCursorVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws on every change, including deletions, so the dot count always matches
                // the text length.
                invalidate();
                // Fires each time the length becomes exactly pwdLength, e.g. on the sixth digit;
                // deleting one digit and typing again fires it again.
                if (s.length() == pwdLength && onTextFinishListener != null) {
                    onTextFinishListener.onFinish(s.toString());
                }
            }
        });
    }

    /**
     * @param bgDrawable      输入框背景
     * @param pwdLength       密码位数
     * @param splitLineWidth  格子间分隔线宽度（dp）
     * @param splitLineColor  分隔线颜色资源
     * @param pwdColor        圆点颜色资源
     * @param pwdTextSize     圆点大小（sp）
     */
    public void initStyle(int bgDrawable, int pwdLength, int splitLineWidth, int splitLineColor, int pwdColor,
                          int pwdTextSize) {
        this.pwdLength = pwdLength;
        setBackgroundResource(bgDrawable);
        // Caps input at pwdLength characters, replacing every filter set earlier.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        linePaint.setColor(getResources().getColor(splitLineColor));
        // Converts dp to pixels with the display density, e.g. 1dp at density 2 gives a 2px line.
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, splitLineWidth,
                getResources().getDisplayMetrics()));
        dotPaint.setColor(getResources().getColor(pwdColor));
        // setTextSize takes sp; onDraw derives the dot radius from the resulting pixel size.
        setTextSize(pwdTextSize);
        invalidate();
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        this.onTextFinishListener = onTextFinishListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画文字，只画格子分隔线和圆点
        float cell = getWidth() / (float) pwdLength;
        // Draws pwdLength-1 dividers at the inner cell boundaries; e.g. a 600px-wide field with 6
        // cells has 100px cells and lines at 100, 200, 300, 400 and 500.
        for (int i = 1; i < pwdLength; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), linePaint);
        }
        // A quarter of the text size, e.g. 40px text gives a 10px dot.
        float radius = getTextSize() / 4;
        for (int i = 0; i < getText().length(); i++) {
            // Dot i is centred in its cell, e.g. i=0 sits at x=50 with 100px cells.
            canvas.drawCircle(cell * (i + 0.5f), getHeight() / 2f, radius, dotPaint);
        }
    }

    public interface OnTextFinishListener {
        void onFinish(String password);
    }
}
