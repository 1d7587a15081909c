/*
 * Shows a formula message as an image by rendering its LaTeX source to a bitmap, and renders it
 * again whenever the message changes.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.math.MathRenderer;

public class FormulaMessageDetailFragment extends BaseMessageDetailFragment {

    ImageView formulaImageView;

    public void setMessage( MessageObj message ) {
        this.message = message;
    }

    /**
     * Throws NullPointerException if the message, either nested entity or formulaImageView is
     * null.
     */
    void renderFormula() {
        String latex = message.dialogMessageObj.mathMessageEntity.latex;

        Bitmap bitmap = MathRenderer.renderLatex( latex );

        formulaImageView.setImageBitmap( bitmap );
    }

    @Override
    public void onMessageChanged( MessageObj message ) {
        this.message = message;
        renderFormula();
    }
}
