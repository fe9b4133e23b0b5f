/*
 * Builds its ImageView in code rather than from a layout and loads the URL from its arguments
 * through Picasso. A tap opens SingleImageZoomActivity with the same URL in the "data" extra.
 */
package com.bellania;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * One page of the hotel profile's image pager: shows the image at "image_url"; a tap opens it in
 * SingleImageZoomActivity.
 */
public class VenueMultipleImagesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments carrying "image_url" are required; without arguments getArguments() is null
        // and this line throws. The value is final so the click listener below can capture it.
        final String imageUrl = getArguments().getString("image_url");
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.get().load(imageUrl).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SingleImageZoomActivity.class);
                intent.putExtra("data", imageUrl);
                startActivity(intent);
            }
        });
        return imageView;
    }
}
