package com.tencent.tmsecure.ad.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title that shows the view given to setCustomView.
 */
public class BaseContentDialog extends Dialog {

    public BaseContentDialog(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
    }

    public void setCustomView(View view) {
        setContentView(view);
    }
}
