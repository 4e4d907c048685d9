package com.cb.check_my_car;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.entity.ECheck;
import com.cb.check_my_car.entity.ECheckAttachment;
import com.cb.check_my_car.list.LCheck;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCheck;
import com.cb.check_my_car.model.MCheckAttachment;
import com.cb.check_my_car.model.MCustomer;
import com.cb.check_my_car.part.HeaderBar;
import com.cb.check_my_car.part.NavigationDrawer;
import com.cb.check_my_car.popup.PDynamicSelect;
import com.cb.check_my_car.popup.PFilter;
import com.cb.check_my_car.util.IabHelper;
import com.cb.check_my_car.util.IabResult;
import com.cb.check_my_car.util.Inventory;
import com.cb.check_my_car.util.Purchase;
import com.cb.check_my_car.utils.Data;
import com.cb.check_my_car.utils.GenericFileProvider;
import com.cb.check_my_car.utils.Images;
import com.cb.check_my_car.utils.ItemTouchDelete;
import com.cb.check_my_car.utils.Pdf;
import com.cb.check_my_car.utils.Preferences;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CategoriesActivity extends AppCompatActivity{

    public static final String CATEGORY = "CATEGORY";

    private static final String TAG = "TAG LOG";

    private Paint p = new Paint();

    //Layout
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    //Color
    private int color;

    private HeaderBar headerBar;

    private RecyclerView checkRV;
    private LCheck adapter;

    private TextView noResultsTV;

    private ArrayList<ECheck> items;

    private EAccount eAccount;

    private MCheck mCheck;
    private MAccount mAccount;
    private MCustomer mCustomer;
    private MCheckAttachment mCheckAttachment;

    private String subCategoryName;

    private int category;
    private int selectedPosition;
    private String categoryName;
    private FloatingActionButton pdfBT;
    private FloatingActionButton findBT;
    private FloatingActionButton addElementBT;

    private boolean pro_version;

    ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            if (direction == ItemTouchHelper.LEFT) { // Si eliminamos el elemento

                eCheckDelete = items.get(position);
                selectedPosition = position;
                openPopupDelete();

            } else {
                // A right swipe deletes nothing: the row is drawn again in its place.
                adapter.notifyItemChanged(position);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            c = ItemTouchDelete.showDelete(getResources(), p, c, viewHolder, dX, dY, actionState);
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };

    private ECheck eCheckDelete;

    // The one touch helper on the list; each new list detaches the one before.
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asignamos la vista
        setContentView(R.layout.activity_categories);

        // Obtenemos las variables de entorno
        setElements();
        getAccount();
        getExtra();

        // Establecemos el color del header y el menu de la izquierda
        setParts();

        // Se asignan los componentes de la vista siguiendo los colores de la aplicación
        setColors();

        // Mostramos los items en el recycle view
        setItems(category);

        // Iniciamos el sistema de compras.
        startInAppPurchase();

        getProVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetItems(category);
    }

    // Al pulsar en atrás, se cierra el menú
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    // In-App Purchase

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // The helper object
    private IabHelper mHelper;

    private boolean can_buy = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            can_buy = true;
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHelper != null) mHelper.dispose();
        mHelper = null;

    }

    // Definimos las herramientas.
    private void setElements(){

        // Assign the layout parameters
        drawerLayout = findViewById(R.id.DrawerLayout);
        navigationView = findViewById(R.id.LeftMenu);

        // Assing the layout elements
        checkRV = findViewById(R.id.ItemsRV);
        noResultsTV = findViewById(R.id.NoResultsTV);

        pdfBT = findViewById(R.id.PdfBT);
        findBT = findViewById(R.id.FindBT);
        addElementBT = findViewById(R.id.AddElementBT);

        // Assing the DB models
        mCheck = new MCheck(this);
        mAccount = new MAccount(this);
        mCustomer = new MCustomer(this);
        mCheckAttachment = new MCheckAttachment(this);

    }

    // Obtenemos los datos de la cuenta asignada
    private void getAccount(){
        eAccount = mAccount.getItem();
    }


    // Se asignan los componentes según los colores correspondientes
    private void setParts(){
        headerBar = new HeaderBar(drawerLayout, findViewById(android.R.id.content), this, this, getLayoutInflater(),
                                    getString(R.string.events), true, color);

        new NavigationDrawer(navigationView.getHeaderView(0), this, this, getLayoutInflater(), mAccount, mCustomer, eAccount, category);
    }

    // Definimos los detalles de la compra
    private void startInAppPurchase(){
        // Public key of the app used to verify purchase signatures
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "In-app Billing failed:" + result);
                } else {
                    Log.d(TAG, "In-app Billing is set up OK");
                }
            }
        });
    }

    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    // Check if pro_version or not
    private void getProVersion(){
        long v = Preferences.getLongSharedPreferences(this, "com.checkmycars.proversion", 0);

        if(v != 0){
            pro_version = true;
        }
    }

    // Asignamos los componentes obtenidas y se las asignamos a las variables correspondientes.
    private void getExtra(){
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            category = extras.getInt(CATEGORY);
            color = ECheck.getColorValue(category);
        }
    }

    // Asignación de los colores a la vista
    public void setColors(){

        // Definimos los id de color
        int color = R.color.button_1;
        int colorPressed = R.color.button_1_pressed;

        if(category == 1){
            color = R.color.menu_1;
            colorPressed = R.color.button_1_pressed;
        }else if(category == 2){
            color = R.color.menu_2;
            colorPressed = R.color.button_1_pressed;
        }else if(category == 3){
            color = R.color.menu_3;
            colorPressed = R.color.button_1_pressed;
        }else if(category == 4){
            color = R.color.menu_4;
            colorPressed = R.color.button_1_pressed;
        }

        FloatingActionMenu floatingMenu = findViewById(R.id.FloatingActionMenu);

        floatingMenu.setMenuButtonColorNormalResId(color);
        floatingMenu.setMenuButtonColorPressedResId(colorPressed);
        floatingMenu.setMenuButtonColorRippleResId(colorPressed);

        // Asignamos formato al boton.
        pdfBT.setColorNormalResId(color);
        pdfBT.setColorPressedResId(colorPressed);
        pdfBT.setButtonSize(FloatingActionButton.SIZE_MINI);

        // Asignamos formato al boton buscar.
        findBT.setColorNormalResId(color);
        findBT.setColorPressedResId(colorPressed);
        findBT.setButtonSize(FloatingActionButton.SIZE_MINI);

        // Asignamos formato al boton añadir.
        addElementBT.setColorNormalResId(color);
        addElementBT.setColorPressedResId(colorPressed);
        addElementBT.setButtonSize(FloatingActionButton.SIZE_MINI);

    }

    public void resetItems(int subcategory){
        // Obtenemos el id del customer
        long c = Preferences.getLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", 0);

        // Obtenemos los items de la bd.
        items = mCheck.getByCategoryId(subcategory,c, "", "");

        // Definimos y asignamos el adapter
        adapter = new LCheck(this, this, mCheckAttachment, items);

        checkRV.setAdapter(adapter);

        // Definimos el layout
        checkRV.setLayoutManager(new LinearLayoutManager(this));

        // Asignamos el touch.
        if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(checkRV);

        // Si no hay items muestra un mensaje.
        showNoResultsText();

    }

    // Asignamos los datos obtenidos a la vista
    public void setItems(int c){
        this.category = c;

        String[] categories = getResources().getStringArray(R.array.subcategories_array);

        subCategoryName = categories[category-1];

        // Obtenemos el id del customer
        long cl = Preferences.getLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", 0);

        // Obtenemos los items de la bd.
        items = mCheck.getByCategoryId(category, cl, "", "");

        // Definimos y asignamos el adapter
        adapter = new LCheck(this, this, mCheckAttachment, items);

        checkRV.setAdapter(adapter);

        // Definimos el layout
        checkRV.setLayoutManager(new LinearLayoutManager(this));

        // Asignamos el touch.
        if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(checkRV);


        // Asignamos el titulo del header.
        System.out.println("subCategoryName: "+subCategoryName);
        headerBar.setTitle(subCategoryName);

        // Si no hay items muestra un mensaje.
        showNoResultsText();

    }

    // Abre el formulario de detalles
    public void openCheckDetail(int position, int t){

        // Definimos el intent a lanzar
        Intent i = new Intent(this,CheckCreateActivity.class);

        // Definimos el ID a enviar
        i.putExtra("CHECK_ID", items.get(position).getId());
        i.putExtra("CATEGORY", category);
        i.putExtra("TAB", t);

        startActivity(i);

    }

    public void openPopupDelete() {
        // Asignamos el gestor de fragmentes
        FragmentManager fm = getSupportFragmentManager();
        new PDynamicSelect().newInstance(this,
                R.string.title_delete_item,
                getString(R.string.message_delete_item),
                R.string.message_ok,
                R.string.message_ko,
                confirmDeleteItem,
                discardDeleteItem).show(fm, "dialog");
    }

    public void discardDelete(){
        // Listar de nuevo el adapter de la lista.
        resetItems(category);
    }

    public void confirmDelete(int position){

        // Eliminar de la base de datos primero los adjuntos.
        ArrayList<ECheckAttachment> es = mCheckAttachment.getFromIdElement(eCheckDelete.getId());
        for(ECheckAttachment e:es){
            mCheckAttachment.delete(e.getId());
        }

        mCheck.delete(eCheckDelete.getId());

        // Mostramos un mensaje de eliminado.
        Toast.makeText(this, R.string.item_deleted, Toast.LENGTH_SHORT).show();

        // Eliminar el elemento de la vista.
        adapter.removeItem(position);

        // Si no hay items, mostramos un texto.
        showNoResultsText();

    }

    private DialogInterface.OnClickListener confirmPrintNotePdfListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            printPdf(true);
        }
    };

    private DialogInterface.OnClickListener removePrintNotePdfListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            printPdf(false);
        }
    };

    private DialogInterface.OnClickListener confirmDeleteItem = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            confirmDelete(selectedPosition);
        }
    };

    private DialogInterface.OnClickListener discardDeleteItem = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            discardDelete();
        }
    };

    private DialogInterface.OnClickListener buyProVersionListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            openBuyProVersion();
        }

    };

    public void openCreateElement(View v){
        // Definimos el intent a lanzar
        Intent i = new Intent(this,CheckCreateActivity.class);

        // Definimos la categoría a enviar
        i.putExtra("CATEGORY", category);

        startActivity(i);
    }

    public void openPopupFind(View view) {
        FragmentManager fm = getSupportFragmentManager();
        PFilter.newInstance(this, this).show(fm, "dialog");
    }

    // Filtramos las búsquedas
    public void filter(String filterText, String filterData){

        // Obtenemos el id del customer
        long c = Preferences.getLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", 0);

        // Obtenemos los items de la bd.
        items = mCheck.getByCategoryId(category,c, filterText, Data.toStringDate(filterData, "dd-MM-yyyy", "yyyy-MM-dd"));

        // Refrescamos los datos del adapter
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // Si no hay items, mostramos un texto.
        showNoResultsText();

    }

    // Reset de los datos de búsqueda
    public void resetFilter(){
        // Every check of the category and vehicle, as before any search.
        items = mCheck.getByCategoryId(category, Preferences.getLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", 0), "", "");
        // Refrescamos los datos del adapter
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // Si no hay items, mostramos un texto.
        showNoResultsText();
    }

    // Si no hay items, muestra un mensaje.
    public void showNoResultsText(){
        noResultsTV.setVisibility((items != null && items.size() != 0) ? View.GONE : View.VISIBLE);
    }

    public void openPopupPrintPdf(View v){
        if (pro_version) {
            FragmentManager fm = getSupportFragmentManager();
            new PDynamicSelect().newInstance(this,
                    R.string.title_print_note_pdf,
                    getString(R.string.message_print_note_pdf),
                    R.string.message_ok,
                    R.string.message_ko,
                    confirmPrintNotePdfListener,
                    removePrintNotePdfListener).show(fm, "dialog");
        } else {
            openPopupProVersion();
        }
    }

    public void openPopupProVersion(){
        FragmentManager fm = getSupportFragmentManager();
        new PDynamicSelect().newInstance(this,
                R.string.title_pro_feature_print_pdf,
                getString(R.string.message_pro_feature),
                R.string.buy_now,
                R.string.cancel,
                buyProVersionListener, null).show(fm, "dialog");
    }

    public void openBuyProVersion(){
        if(can_buy) {
            can_buy = false;
            mHelper.launchPurchaseFlow(this, "com.checkmycars.proversion", RC_REQUEST, mPurchaseFinishedListener, "mypurchasetoken");
        }
    }

    public void printPdf(boolean printNote){

        String[] categories = getResources().getStringArray(R.array.subcategories_array);

        String categoryName = categories[category-1];

        OutputStream output = null;

        try{

            if(items != null && items.size() > 0){

                File pdfFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/"+getResources().getString(R.string.app_name),"pdf");

                if (!pdfFolder.exists())
                {
                    pdfFolder.mkdirs();
                    Log.i("LOG", "Pdf Directory created");
                }

                File myFile = new File(pdfFolder + "/"+categoryName+".pdf");

                output = new FileOutputStream(myFile);

                // Step 1: Create a Document.
                Document document = new Document();

                // Step 2: Get a PdfWriter instance.
                PdfWriter.getInstance(document, output);

                BaseColor red=WebColors.getRGBColor("#BC1515");

                Font font_title = FontFactory.getFont(FontFactory.TIMES_ROMAN, 30, Font.NORMAL, red);
                Font font_header = FontFactory.getFont(FontFactory.TIMES_ROMAN, 10, Font.NORMAL, red);
                Font font_black = FontFactory.getFont(FontFactory.TIMES_ROMAN, 16);

                // Lets open the document for writing.
                document.open();

                // --------------------------------- Header -------------------------------------

                PdfPTable table = new PdfPTable(3);
                table.setWidthPercentage(100);

                int[] widths = {43, 14, 43};
                table.setWidths(widths);

                // Then we move on and insert data to the table.
                // insert column headings
                table.addCell(Pdf.createTextCell("Check My Cars", font_header, Element.ALIGN_RIGHT));
                table.addCell(Pdf.createImageCell(Images.saveLogo(this)));
                table.addCell(Pdf.createTextCell("M&C Solutions", font_header, Element.ALIGN_LEFT));
                table.setSpacingAfter(10);
                table.completeRow();

                // Insert the table to the document.
                document.add(table);

                // Insert line
                LineSeparator ls = new LineSeparator();
                ls.setLineColor(red);
                ls.setLineWidth(4);
                document.add(new Chunk(ls));

                // --------------------------------- Content -------------------------------------

                Paragraph title = new Paragraph(categoryName.toUpperCase(), font_title);
                title.setAlignment(Element.ALIGN_CENTER);
                document.add(title);

                Paragraph p_empty1 = new Paragraph(" ");
                document.add(p_empty1);

                Paragraph dates = new Paragraph(Data.getStringData(this, Data.getTimestamp(this), "dd-MM-yyyy"), font_black);
                dates.setAlignment(Element.ALIGN_CENTER);
                document.add(dates);

                Paragraph p_empty1_1 = new Paragraph(" ");
                document.add(p_empty1_1);

                Paragraph p_empty2 = new Paragraph(" ");
                document.add(p_empty2);

                for(ECheck eCheck : items){

                    // Parrafos

                    PdfPTable t_notes = new PdfPTable(1);
                    t_notes.setWidthPercentage(100);

                    int[] widths_notes = {1};
                    t_notes.setWidths(widths_notes);

                    // Añadimos celda principal
                    PdfPCell cell_note = new PdfPCell();
                    cell_note.setPadding(10);
                    cell_note.setBorderColor(red);
                    cell_note.setBorder(Rectangle.LEFT);
                    cell_note.setBorderWidth(4);

                    // Añadimos el contenido.

                    if(eCheck.getTitle() != null && !eCheck.getTitle().equals("")){
                        addParagraph(getString(R.string.title), eCheck.getTitle(),cell_note);
                    }

                    if(eCheck.getData() != null && !eCheck.getData().equals("")){
                        addParagraph(getString(R.string.data),Data.toStringDate(eCheck.getData(), "yyyy-MM-dd", "dd-MM-yyyy"),cell_note);
                    }

                    if(eCheck.getKilometres() != 0){
                        addParagraph(getString(R.string.kilometres),String.valueOf(eCheck.getKilometres()),cell_note);
                    }

                    if(eCheck.getPlace() != null && !eCheck.getPlace().equals("")){
                        addParagraph(getString(R.string.place),eCheck.getPlace(),cell_note);
                    }

                    if(eCheck.getPrice() != 0){
                        addParagraph(getString(R.string.price),String.valueOf(eCheck.getPrice()),cell_note);
                    }

                    if(printNote){
                        if(eCheck.getText() != null && !eCheck.getText().equals("")){
                            addParagraph(getString(R.string.note),eCheck.getText(),cell_note);
                        }
                    }


                    PdfPCell cell_empty = new PdfPCell();
                    cell_empty.setLeading(20f, 0);
                    cell_empty.setBorder(0);

                    Paragraph p_empty = new Paragraph(" ");
                    cell_empty.addElement(p_empty);

                    // Agregamos la celda al body.
                    t_notes.addCell(cell_empty);
                    t_notes.addCell(cell_empty);

                    t_notes.addCell(cell_note);

                    document.add(t_notes);

                }

                document.close();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(GenericFileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".provider", myFile), "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);

            }

        }catch(Exception e){
            e.printStackTrace();
            // The file is closed and the user is told that the PDF failed.
            if (output != null) try { output.close(); } catch (Exception ignored) {}
            Toast.makeText(this, R.string.pdf_error, Toast.LENGTH_SHORT).show();
        }

    }

    private void addParagraph(String title, String text, PdfPCell pdfPCell){

        BaseColor red = WebColors.getRGBColor("#BC1515");
        Font font_red = FontFactory.getFont(FontFactory.TIMES_ROMAN, 18, Font.NORMAL, red);
        Font font_black = FontFactory.getFont(FontFactory.TIMES_ROMAN, 16);

        Paragraph p = new Paragraph();
        p.setLeading(25f, 0);

        Chunk c_title = new Chunk(title+": ", font_red);
        Chunk c_text = new Chunk(text, font_black);
        p.add(c_title);
        p.add(c_text);

        pdfPCell.addElement(p);
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            can_buy = true;

            if (result.isFailure()) {
                return;
            }
            if (purchase.getSku().equals("com.checkmycars.proversion")) {
                // Consume the purchased item
                consumeItem();
            }
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            can_buy = true;

            if (result.isFailure()) {

                // handle error
                return;
            }

            mHelper.consumeAsync(inventory.getPurchase("com.checkmycars.proversion"), mConsumeFinishedListener);

        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            can_buy = true;

            if (result.isSuccess()) {

                Preferences.setLongSharedPreferences(CategoriesActivity.this,"com.checkmycars.proversion", 1);
                pro_version = true;

            }
        }
    };


}
