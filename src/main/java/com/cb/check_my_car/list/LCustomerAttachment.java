/*
 * Binds a customer's attachments into RecyclerView rows, showing a loaded thumbnail for image
 * files and a type icon plus file name for other files. Each row's share button sends the file
 * through a chooser. A tap opens images in GalleryActivity with every attachment path, or hands
 * other files to a viewer app. A long press switches on delete mode, and the ticks are written
 * into the caller's items_delete array, indexed like eAttachment, so the caller reads the
 * selection from its own array. URIs for other apps come from GenericFileProvider under the
 * authority of the package name plus ".provider".
 */
package com.cb.check_my_car.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cb.check_my_car.CustomerAttachmentsActivity;
import com.cb.check_my_car.CustomerCreateActivity;
import com.cb.check_my_car.GalleryActivity;
import com.cb.check_my_car.R;
import com.cb.check_my_car.entity.ECustomerAttachment;
import com.cb.check_my_car.utils.GenericFileProvider;
import com.cb.check_my_car.utils.Images;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.List;

public class LCustomerAttachment
        extends RecyclerView.Adapter<LCustomerAttachment.MyViewHolder> {

    /**
     * Starts every intent here; the long-press handler acts only when this is a
     * CustomerCreateActivity or a CustomerAttachmentsActivity.
     */
    private Context ctx;
    private FragmentActivity fragmentActivity;
    private List<ECustomerAttachment> eAttachment;
    /**
     * Shared with the caller and written in place by each row's checkbox; it needs at least one
     * entry per attachment, or binding throws ArrayIndexOutOfBoundsException.
     */
    private boolean[] items_delete;

    // *******************************************************************
    // Image
    private ImageLoader imageLoader;
    /**
     * Built once in setImageLoader: thumbnails are cached in memory, and ico_img is shown while
     * loading, on failure and for an empty path.
     */
    private DisplayImageOptions options;
    // *******************************************************************

    private boolean display_checks;




    /**
     * Looks up the row's views once, when the holder is created, so each later bind reuses them.
     */
    public class MyViewHolder
            extends RecyclerView.ViewHolder {

        public RelativeLayout itemLL;
        public TextView nameTV;
        public ImageView imageIV;
        public ImageButton shareIV;
        public CheckBox deleteCB;

        public MyViewHolder(View view) {
            super(view);

            itemLL = view.findViewById(R.id.ItemLL);
            nameTV = view.findViewById(R.id.NameTV);
            imageIV = view.findViewById(R.id.ImageIV);
            shareIV = view.findViewById(R.id.ShareIV);
            deleteCB = view.findViewById(R.id.DeleteCB);
        }
    }


    /**
     * Keeps the caller's list and tick array by reference and prepares the image loader before any
     * row is bound.
     */
    public LCustomerAttachment(Context ctx, FragmentActivity fragmentActivity, List<ECustomerAttachment> eAttachment, boolean[] items_delete) {
        this.ctx = ctx;
        this.fragmentActivity = fragmentActivity;
        this.eAttachment = eAttachment;
        this.items_delete = items_delete;
        setImageLoader();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attachment, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // display_checks is read only here, so after a long press a row shows its checkbox only
        // once that row is bound again.
        holder.deleteCB.setVisibility(display_checks ? View.VISIBLE : View.GONE);
        holder.deleteCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                items_delete[position] = compoundButton.isChecked();
            }
        });
        // Set after the listener, so a recycled holder shows this row's own tick.
        holder.deleteCB.setChecked(items_delete[position]);
        // A null entry leaves the image, name and click handlers as the recycled holder last had
        // them.
        final ECustomerAttachment item = eAttachment.get(position);

        if (item != null) {

            // The path goes to the image loader unchanged, and the name label is blanked so that a
            // holder reused from a file row drops the old name.
            if (Images.checkImageFile(item.getPath())) {
                imageLoader.displayImage(item.getPath(), holder.imageIV, options);
                holder.nameTV.setText("");

                holder.shareIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareImage(item);
                    }
                });
            } else {

                // Checks run in order: PDF, then document, then a generic file icon for anything
                // else.
                if (Images.checkPdfFile(item.getPath())) {
                    holder.imageIV.setImageResource(R.drawable.ico_pdf);
                } else if (Images.checkDocFile(item.getPath())) {
                    holder.imageIV.setImageResource(R.drawable.ico_doc);
                } else {
                    holder.imageIV.setImageResource(R.drawable.ico_file);
                }
                holder.nameTV.setText(Images.splitFileName(item.getPath()));

                holder.shareIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareFile(item);
                    }
                });
            }


            // A tap re-tests the path. An image opens in GalleryActivity at this row's adapter
            // position, which lines up with getImages because that array has one entry per
            // attachment, whether image or not.
            holder.itemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Images.checkImageFile(item.getPath())) {
                        Intent i = new Intent(ctx, GalleryActivity.class);
                        i.putExtra("position", position);
                        i.putExtra("immagini", getImages());
                        ctx.startActivity(i);
                    } else {
                        // Other files use the whole path as the file and go to any app that takes
                        // ACTION_VIEW with a wildcard type; the read flag lets that app open the
                        // provider URI.
                        File file = new File(item.getPath());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Uri uri = GenericFileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(uri, "*/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ctx.startActivity(intent);
                    }
                }
            });
            holder.itemLL.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // CustomerCreateActivity and CustomerAttachmentsActivity turn on delete mode.
                    // Returning true consumes the press so the click listener does not also fire.
                    if (ctx instanceof CustomerCreateActivity) {
                        display_checks = true;
                        ((CustomerCreateActivity) ctx).displayDeleteButton(true);
                    } else if (ctx instanceof CustomerAttachmentsActivity) {
                        display_checks = true;
                        ((CustomerAttachmentsActivity) ctx).displayDeleteButton(true);
                    }
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return eAttachment.size();
    }





    // *******************************************************************
    // IMAGE
    public void setImageLoader() {

        // ImageLoader is a process-wide singleton, so each adapter built here calls init on the
        // same shared instance with a default configuration.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).build();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.ico_img)
                .showImageOnFail(R.drawable.ico_img)
                .showImageForEmptyUri(R.drawable.ico_img)
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }


    /**
     * Collects every attachment path in list order, non-image files included, for GalleryActivity;
     * unlike binding, a null entry throws NullPointerException here.
     */
    private String[] getImages() {
        String[] ret = new String[eAttachment.size()];
        for (int i = 0; i < eAttachment.size(); i++) {
            ret[i] = eAttachment.get(i).getPath();
        }
        return ret;
    }
    // *******************************************************************




    private void shareImage(ECustomerAttachment item) {
        // The text between the first and second ':' is used as the file path, so an image path
        // with no ':' throws ArrayIndexOutOfBoundsException.
        String[] string_path = item.getPath().split(":");

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // The MIME type comes from the file extension; MimeTypeMap returns null for an extension
        // it does not know.
        String type = mime.getMimeTypeFromExtension(Images.getExtension(item.getPath()));

        Uri uri = GenericFileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", new File(string_path[1]));
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        intentShareFile.setType(type);
        ctx.startActivity(Intent.createChooser(intentShareFile, "Share File"));
    }

    /**
     * Works like shareImage but builds the File from the whole path, as the file branch of the row
     * tap does.
     */
    private void shareFile(ECustomerAttachment item) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(Images.getExtension(item.getPath()));


        Uri uri = GenericFileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", new File(item.getPath()));
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        intentShareFile.setType(type);
        ctx.startActivity(Intent.createChooser(intentShareFile, "Share File"));
    }
}
