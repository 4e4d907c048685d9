/*
 * Shows a ViewPager over the string array passed in the intent under ARRAY_IMMAGINI and opens it
 * at the index under POSIZIONE. settaElementi must run before settaArray, which sets the pager's
 * adapter.
 */
package com.cb.check_my_car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cb.check_my_car.list.LGallery;

public class GalleryActivity extends Activity {

	public static final String POSIZIONE="position";
	public static final String ARRAY_IMMAGINI="immagini";
    private LGallery adapter;
    private ViewPager viewPager; 
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        
        settaElementi();
        settaArray();

    }
	
	public void settaElementi(){
    	
    	viewPager = findViewById(R.id.pager);
    		
    }
	
	public void settaArray(){
		
		Intent i = getIntent();
		// Opens at index 0 when no position is passed.
		int position = i.getIntExtra(POSIZIONE, 0);
		String[] immagini = i.getStringArrayExtra(ARRAY_IMMAGINI);
		
		adapter = new LGallery(this, this, immagini);
		viewPager.setAdapter(adapter);
		
		viewPager.setCurrentItem(position);
		
	}

}
