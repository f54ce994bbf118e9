/*
 * Shows a full-screen gallery without a title bar, filled from the image paths in the
 * "imageArrayList" extra. It starts at the index given as a string in the "position" extra. A
 * delete button removes the selected image by rebuilding the adapter over the shortened list, and
 * the back controls finish the activity. The start position, the screen size and the title
 * TextView are kept in static fields other classes can read. An options menu offers a plain-text
 * share.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.lib_tryoutcenter.R;

import java.util.ArrayList;

public class TryoutGalleryActivity extends Activity {
    /**
     * Static, so it keeps its value across launches. A launch whose "position" extra is missing or
     * not a number reuses the previous value.
     */
    static public int position = 0;
    private TextView backBtn;
        public static int screenWidth = 0;
        public static int screenHeight = 0;
        private TryoutGallery gallery = null;
        private ImageView backIV;
        private ImageView deleteIV;
        private ArrayList<String> imageArrayList = new ArrayList<String>();
        public static TextView textView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Window features must be requested before content is set, so this comes ahead of
            // setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
            this.setContentView(R.layout.lmall_tryoutgallery);

            // Without this extra the gallery gets the empty list created at declaration.
            if(getIntent().getSerializableExtra("imageArrayList")!=null)
            imageArrayList =(ArrayList) getIntent().getSerializableExtra("imageArrayList");
            
            if(getIntent().hasExtra("position")){
              String pos = getIntent().getStringExtra("position");
              try { 
                position = Integer.parseInt(pos);
              } catch(NumberFormatException e) { 
               }      
            }

            
            gallery = (TryoutGallery) findViewById(R.id.gallery);
            textView=(TextView) findViewById(R.id.galery_title); 
            
            backIV = (ImageView) findViewById(R.id.backIV);
            backIV.setOnClickListener(new onClicked());
            
            deleteIV = (ImageView) findViewById(R.id.deleteIV);
            deleteIV.setOnClickListener(new onClicked());
            
            
            backBtn = (TextView) findViewById(R.id.backBtn);
            backBtn.setOnClickListener(new onClicked());
            
            gallery.setVerticalFadingEdgeEnabled(false);
            gallery.setHorizontalFadingEdgeEnabled(false);  

            
            TryoutGalleryAdapter adapter = new TryoutGalleryAdapter(this,imageArrayList);
            gallery.setAdapter(adapter);
            
            gallery.setSelection(position);
            
            // Read after the gallery is set up and stored in static fields so other classes can
            // read the display size.
            screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
          
        }
    
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // The share item gets id 0, which onOptionsItemSelected matches to open the share
            // chooser.
            menu.add(0,0, 0, "分享").setIcon(R.drawable.lmall_share);
            return super.onCreateOptionsMenu(menu);
        }
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int optionid=item.getItemId();
            if (optionid == 0) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.putExtra(Intent.EXTRA_SUBJECT, "share");
                intent.putExtra(Intent.EXTRA_TEXT, "I'am  useing  About Nina Dobrev");
                startActivity(Intent.createChooser(intent, "share"));        
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
        }

        class onClicked implements View.OnClickListener{
            @Override
            public void onClick(View view) {
                if(view==backIV || view == backBtn){
                    finish();
                }else if(view==deleteIV){
                    int positionone=gallery.getSelectedItemPosition();
                    // nothing selected (e.g. all images already deleted)
                    if(positionone < 0)
                        return;
                    // The adapter is rebuilt from the shortened list instead of being notified of
                    // the removal.
                    imageArrayList.remove(positionone);
                    TryoutGalleryAdapter adapter = new TryoutGalleryAdapter(TryoutGalleryActivity.this,imageArrayList);
                    gallery.setAdapter(adapter);
                    
                    // The new selection comes from the launch position, not the deleted index.
                    // With position 2, deleting index 4 selects 2 and deleting index 1 selects 1.
                    // When position is 0, neither branch runs and the new adapter's default
                    // selection stands.
                    if(position < positionone)
                        gallery.setSelection(position);
                    else if(position >0)
                        gallery.setSelection(position-1);
                    
                }
            }            
        }
        float beforeLenght = 0.0f;
        float afterLenght = 0.0f;
        boolean isScale = false;
        float currentScale = 1.0f;
      
        /**
         * Returns the distance between the first two touch points; for example, points (0,0) and
         * (3,4) give 5. The event must hold at least two pointers, or getX(1) throws.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float)Math.sqrt(x * x + y * y);
          }
}
