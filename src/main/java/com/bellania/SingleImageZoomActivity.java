/*
 * Shows one image full screen, loading a URL from the "data" extra with Picasso or, when no URL is
 * given, showing the bitmap held in Utilities.selectedBitmap.
 */
package com.bellania;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class SingleImageZoomActivity extends Activity
{
    private String imageUrl,categoryId;
    private ImageView zoomImageView;
    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.full_image_item);

        if(getIntent().getExtras() != null)
        {
            // Stays null when there are no extras or no "data" key, which selects the bitmap
            // branch below.
            imageUrl = getIntent().getExtras().getString("data");
        }

        zoomImageView = findViewById(R.id.full_bottle_image);

        // A local image comes without a URL, in Utilities.selectedBitmap
        if (imageUrl == null && Utilities.selectedBitmap != null)
            zoomImageView.setImageBitmap(Utilities.selectedBitmap);
        else
            Picasso.get().load(""+imageUrl).into(zoomImageView);


    }
}
