package com.cb.check_my_car.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Yes/no prompt. Not cancelable, so it always ends in one of its two buttons.
 */
public class PDynamicSelect extends DialogFragment {

    private static Context ctx;
    private static int titleRes, okRes, koRes;
    private static String message;
    private static DialogInterface.OnClickListener ok, ko;

    /**
     * Values go into static fields, as in PPhoto: the latest call wins. A null ko just closes.
     */
    public PDynamicSelect newInstance(Context context, int title, String msg, int okText, int koText,
                                      DialogInterface.OnClickListener okListener,
                                      DialogInterface.OnClickListener koListener) {
        PDynamicSelect f = new PDynamicSelect();
        ctx = context;
        titleRes = title;
        message = msg;
        okRes = okText;
        koRes = koText;
        ok = okListener;
        ko = koListener;
        f.setCancelable(false);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(ctx)
                .setTitle(titleRes)
                .setMessage(message)
                .setPositiveButton(okRes, ok)
                .setNegativeButton(koRes, ko)
                .create();
    }
}
