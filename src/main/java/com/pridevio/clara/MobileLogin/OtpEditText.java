/*
 * Draws a row of underlined boxes in place of the normal edit-text background, with each typed
 * character centred above its own underline, and moves the cursor to the end of the text on every
 * click. onDraw does all the drawing without calling super, so characters past the last box stay
 * in the text but are not drawn.
 */
package com.pridevio.clara.MobileLogin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.pridevio.clara.R;

public class OtpEditText extends AppCompatEditText {

    private  Paint linePaint;

    private View.OnClickListener onClickListener;

    private float otpSeperator=24;    //number of dp separating input boxes. -1 means all the width will be used
    private float otpBoxes=5;         //number of boxes.
    private float lineX =8;         //distance between line and bottom of text
    private int otpvalues=5;          //number of digits
    private float lineThick = 2;

    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        // Converts the dp sizes to pixels once; at density 2 the 24dp gap becomes 48px and the
        // 2-unit line becomes 4px thick.
        float density = context.getResources().getDisplayMetrics().density;
        lineThick *= density;
        linePaint = new Paint(getPaint());
        linePaint.setStrokeWidth(lineThick);
        linePaint.setColor(getResources().getColor(R.color.loginbtn_bg));

        // Removes the default edit-text background so only the drawn underlines show.
        setBackgroundResource(0);

        otpSeperator *= density;
        lineX *= density;
        // otpvalues overrides otpBoxes, so the digit count decides how many boxes are drawn.
        otpBoxes = otpvalues;

        // Registered through super because the override below only stores listeners; the wrapper
        // moves the cursor to the end, then calls any stored listener.
        super.setOnClickListener(new OnClickListener() {
                                     @Override
                                     public void onClick(View view) {

                                         setSelection(getText().length());
                                         if (onClickListener != null) {
                                             onClickListener.onClick(view);
                                         }
                                     }
                                 }
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();

        float boxWidth;
        // With a negative gap, boxes and gaps share the width equally, so 5 boxes use 9 equal
        // parts (300px gives about 33.3px each). Otherwise the gaps are subtracted first: (300 - 4
        // * 48) / 5 = 21.6px per box.
        if (otpSeperator < 0) {

            float amountOfOccupiedSpace = otpBoxes * 2 - 1;
            boxWidth = availableWidth / amountOfOccupiedSpace;
        } else

            boxWidth = (availableWidth - (otpSeperator * (otpBoxes - 1))) / otpBoxes;

        float startX = getPaddingLeft();
        float lineY = getHeight() - getPaddingBottom();
        Editable text = getText();
        int textLength = text.length();
        float[] characterWidths = new float[textLength];

        getPaint().getTextWidths(getText(), 0, textLength, characterWidths);

        for (int i = 0; i < otpBoxes; i++) {

            canvas.drawLine(startX, lineY, startX + boxWidth, lineY, linePaint);

            if (getText().length() > i) {
                float middle = startX + boxWidth / 2;
                canvas.drawText(text, i, i + 1, middle - characterWidths[i] / 2, lineY - lineX, getPaint());
            }
            // The int cast drops the fraction of a pixel at each step.
            startX = (int) (startX + (otpSeperator < 0 ? 2 * boxWidth : boxWidth + otpSeperator));
        }
    }


    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        // Any custom selection action mode is refused with an exception.
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Stored rather than registered, so clicks still pass through the wrapper set in initView.
        onClickListener = l;
    }
}
