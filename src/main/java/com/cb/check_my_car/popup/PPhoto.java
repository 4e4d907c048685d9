/*
 * Shows a two-button dialog that lets the user choose between taking a photo and picking one from
 * the gallery. newInstance stores the context and activity in static fields. Each button first
 * dismisses the dialog and then forwards the choice to the stored context, but only when that
 * context is a CheckCreateActivity or a CustomerCreateActivity. Any other context just closes the
 * dialog.
 */
package com.cb.check_my_car.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cb.check_my_car.CheckCreateActivity;
import com.cb.check_my_car.CustomerCreateActivity;
import com.cb.check_my_car.R;

public class PPhoto extends DialogFragment {

    private static Context ctx;
    private static FragmentActivity fragmentActivity;

    /**
     * Static and package-visible, so these hold the buttons of whichever instance most recently
     * built its view.
     */
    static Button photoTV, galleryTV;

    public static PPhoto newInstance(Context context, FragmentActivity activity) {
        PPhoto f = new PPhoto();
        ctx = context;
        fragmentActivity = activity;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_select_gallery, container, false);
        // Removing the title and clearing the window background leaves only the inflated layout
        // visible, and a tap outside cancels the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setElements(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, once the dialog window exists, so the dialog spans the full width.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setElements(View v) {
        photoTV = v.findViewById(R.id.PhotoTV);
        galleryTV = v.findViewById(R.id.GalleryTV);
        photoTV.setOnClickListener(photo_listener);
        galleryTV.setOnClickListener(gallery_listener);
    }

    /**
     * The dialog is dismissed before the activity is called, so the camera flow starts with the
     * popup already gone.
     */
    private void takePicture() {
        getDialog().dismiss();
        if (ctx instanceof CheckCreateActivity) {
            ((CheckCreateActivity) ctx).takePicture();
        } else if (ctx instanceof CustomerCreateActivity) {
            ((CustomerCreateActivity) ctx).takePicture();
        }
    }

    /**
     * Works like takePicture but calls the activity's openGallery, and does nothing beyond
     * dismissing when the context is neither supported activity.
     */
    private void openGallery() {
        getDialog().dismiss();
        if (ctx instanceof CheckCreateActivity) {
            ((CheckCreateActivity) ctx).openGallery();
        } else if (ctx instanceof CustomerCreateActivity) {
            ((CustomerCreateActivity) ctx).openGallery();
        }
    }

    private View.OnClickListener photo_listener = new View.OnClickListener() {
        public void onClick(View view) {
            takePicture();
        }
    };

    private View.OnClickListener gallery_listener = new View.OnClickListener() {
        public void onClick(View view) {
            openGallery();
        }
    };

}
