/*
 * RecyclerView adapter for a check's attachments: images appear as loaded thumbnails, other files
 * as a type icon plus their file name. Tapping a row opens the file, through GalleryActivity for
 * images or through an ACTION_VIEW intent for anything else. The share button sends the file
 * through a chooser using a FileProvider URI. A long press inside CheckCreateActivity turns on
 * delete checkboxes, whose ticks are written into the caller's items_delete array by position. The
 * constructor sets up the image loader and its options before any row is bound.
 */
package com.cb.check_my_car.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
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

import com.cb.check_my_car.CheckCreateActivity;
import com.cb.check_my_car.GalleryActivity;
import com.cb.check_my_car.R;
import com.cb.check_my_car.entity.ECheckAttachment;
import com.cb.check_my_car.utils.GenericFileProvider;
import com.cb.check_my_car.utils.Images;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.List;

public class LCheckAttachment extends RecyclerView.Adapter<LCheckAttachment.MyViewHolder> {

    //VARIABILI------------------
    private Context ctx;
    private FragmentActivity fragmentActivity;
    private List<ECheckAttachment> eAttachment;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Starts false, and a long press sets it to true. It is read only when a row is bound, so the
     * checkboxes appear only on rows bound after that.
     */
    private boolean display_checks;
    /**
     * Shared with the caller and indexed like eAttachment, so it must be at least as long as the
     * attachment list. The caller reads the ticks back from it.
     */
    private boolean[] items_delete;
    //---------------------------

    //VIEW HOLDER----------------
    public class MyViewHolder extends RecyclerView.ViewHolder {

        //VARIABILI------------------
        public RelativeLayout itemLL;
        public TextView nameTV;
        public ImageView imageIV;
        public ImageButton shareIV;
        public CheckBox deleteCB;
        //---------------------------

        //CONSTRUCT------------------
        public MyViewHolder(View view) {
            super(view);
            //Abbinare gli oggetti ai rispettivi
            itemLL = view.findViewById(R.id.ItemLL);
            nameTV = view.findViewById(R.id.NameTV);
            imageIV = view.findViewById(R.id.ImageIV);
            shareIV = view.findViewById(R.id.ShareIV);
            deleteCB = view.findViewById(R.id.DeleteCB);

        }
        //---------------------------
    }
    //---------------------------

    //CONSTRUCT------------------
    public LCheckAttachment(Context ctx, FragmentActivity fragmentActivity, List<ECheckAttachment> eAttachment, boolean[] items_delete) {
        this.ctx= ctx;
        this.fragmentActivity = fragmentActivity;
        this.eAttachment = eAttachment;
        this.items_delete = items_delete;
        // Must run here, because onBindViewHolder uses imageLoader and options directly.
        setImageLoader();
    }

    //Metodo Override
    @Override
    public int getItemCount() { return eAttachment.size(); }

    //Creare la view
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Verrà creata ogni volta per la lunghezza della lista
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attachment, parent, false);
        return new MyViewHolder(itemView);
    }

    //Inserire gli elementi nella view
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //Abbinare il CheckBox alla lista booleana
        holder.deleteCB.setVisibility(display_checks ? View.VISIBLE : View.GONE);
        holder.deleteCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes to the bind-time position, so the tick lands in the slot of the row this
                // holder currently shows.
                items_delete[position] = compoundButton.isChecked();
            }
        });
        // Set after the listener, so a recycled holder shows this row's own tick.
        holder.deleteCB.setChecked(items_delete[position]);

        final ECheckAttachment item = eAttachment.get(position);
        if (item != null) {
            // Images and other files differ in both display and sharing. Images load
            // asynchronously and are shared using the part of the path after a colon. Other files
            // get an icon and a visible name, and are shared using the full path.
            if (Images.checkImageFile(item.getPath())) {
                System.out.println(item.getPath());
                imageLoader.displayImage(item.getPath(), holder.imageIV, options);
                // Clearing the name stops a recycled holder from still showing a file name left
                // over from a non-image row.
                holder.nameTV.setText("");

                holder.shareIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImage(item);
                    }
                });
            }
            else {
                // The checks run in order: pdf, then doc, then a generic icon for anything else.
                if (Images.checkPdfFile(item.getPath())) {
                    holder.imageIV.setImageResource(R.drawable.ico_pdf);
                }
                else if (Images.checkDocFile(item.getPath())) {
                    holder.imageIV.setImageResource(R.drawable.ico_doc);
                }
                else {
                    holder.imageIV.setImageResource(R.drawable.ico_file);
                }

                holder.nameTV.setText(Images.splitFileName(item.getPath()));
                holder.shareIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareFile(item);
                    }
                });
            }

            //Push, aprire gli elementi
            holder.itemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An image tap sends the tapped position together with every attachment path,
                    // non-image paths included. The position indexes that same array, since both
                    // come from eAttachment.
                    if (Images.checkImageFile(item.getPath())) {//Apre immagini
                        Intent i = new Intent(ctx, GalleryActivity.class);
                        i.putExtra("position", position);
                        i.putExtra("immagini", getImages());
                        ctx.startActivity(i);
                    } else {
                        /* provo ad aprire il file */
                        File file = new File(item.getPath());

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri path = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", file);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setDataAndType(path, "*/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ctx.startActivity(intent);
                    }
                }
            });

            //Consesione di attivare i CheckBox
            holder.itemLL.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (ctx instanceof CheckCreateActivity){
                        // Only CheckCreateActivity enables delete mode. Returning true consumes
                        // the long press in every host.
                        LCheckAttachment.this.display_checks = true;
                        ((CheckCreateActivity)ctx).displayDeleteButton(true);
                    }
                    return true;
                }
            });
        }
    }
    //---------------------------

    //FUNCTION-------------------
    //Per Caricare le immagini
    public void setImageLoader(){
        // Configures the library-wide ImageLoader singleton with default settings. The options
        // cache decoded images in memory and show ico_img while loading, on failure and for an
        // empty path.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).build();

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.drawable.ico_img)
                .showImageOnFail(R.drawable.ico_img)
                .showImageForEmptyUri(R.drawable.ico_img).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    //Restituisce i percorsi di tutti gli allegati
    private String[] getImages(){
        // The array length and order follow eAttachment exactly; an empty list gives an empty
        // array.
        String[] immagini = new String[eAttachment.size()];
        for(int i = 0; i < eAttachment.size(); i++){
            immagini[i] = eAttachment.get(i).getPath();
        }
        return immagini;
    }

    private void shareImage(ECheckAttachment item) {
        /* il percorso del file è la parte dopo ':' */
        String[] stringPath = item.getPath().split(":");

        /* file provider da mostrare la scelta per condividere il file */
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = Images.getExtension(item.getPath());
        String type = mime.getMimeTypeFromExtension(ext);
        // Only element 1 of the split is used. For "x:/dir/a.jpg" the file is "/dir/a.jpg". A path
        // with no colon throws ArrayIndexOutOfBoundsException, and any text after a second colon
        // is dropped.
        Uri uri = GenericFileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", new File(stringPath[1]));

        /* share file */
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        intentShareFile.setType(type);

        ctx.startActivity(Intent.createChooser(intentShareFile, "Share File"));
    }

    private void shareFile(ECheckAttachment item){
        String ext = Images.getExtension(item.getPath());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

        // Unlike shareImage, the whole stored path is used as the file path. The MIME type comes
        // from that path's extension through the platform MimeTypeMap.
        Uri uri = GenericFileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", new File(item.getPath()));

        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        intentShareFile.setType(type);

        ctx.startActivity(Intent.createChooser(intentShareFile, "Share File"));
    }
    //---------------------------
}
