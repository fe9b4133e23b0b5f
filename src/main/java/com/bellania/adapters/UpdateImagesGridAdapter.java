/*
 * A GridView adapter for a set of images being edited. Each cell shows one ImageBean, loaded with
 * Picasso either from its server mobile-image URL or from a local path. Tapping the preview opens
 * SingleImageZoomActivity, and the close button removes the image. Removal changes the caller's
 * item list and the parallel Base64 list, adds server image ids to the caller's deleted-ids list,
 * resizes the given GridView to one 150dp column per remaining image and refreshes the horizontal
 * scroll view. Because all three lists are shared with the caller, the caller sees every removal
 * without a callback.
 */
package com.bellania.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellania.R;
import com.bellania.SingleImageZoomActivity;
import com.bellania.Utilities;
import com.bellania.dataobjects.ImageBean;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class UpdateImagesGridAdapter extends BaseAdapter {

    Context context ;
    ArrayList<ImageBean> itemsArrayList;
    private LayoutInflater inflater;
    ArrayList<String> base64StringArrayList;

    private HorizontalScrollView horizontalScrollView;
    private GridView gridView;
    private ArrayList<String> deletedImagesArrayList;


    /**
     * Keeps references to the caller's three lists and to the grid and its scroll container, which
     * the close button changes in place.
     */
    public UpdateImagesGridAdapter(Context context, ArrayList<ImageBean> itemsArrayList, ArrayList<String> base64StringArrayList, HorizontalScrollView horizontalScrollView, GridView gridView, ArrayList<String> deletedImagesArrayList) {
        this.context = context;
        this.itemsArrayList = itemsArrayList;
        this.base64StringArrayList = base64StringArrayList;
        inflater = (LayoutInflater.from(this.context));
        this.horizontalScrollView = horizontalScrollView;
        this.gridView = gridView;
        this.deletedImagesArrayList = deletedImagesArrayList;
    }

    @Override
    public int getCount() {
        return itemsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Stored as the cell's tag, so a recycled cell gets its two image views back without another
     * lookup.
     */
    public class ViewHolder {
        ImageView previewImageView,cancelImageButton;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.images_grid_item, null);
            holder.previewImageView = view.findViewById(R.id.im_previewimage);
            holder.cancelImageButton = view.findViewById(R.id.imb_close);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Images from the server load by their mobile-image URL. All others go through the local
        // path branch.
        if(itemsArrayList.get(position).isFromService()) {
            Picasso.get().load(itemsArrayList.get(position).getImgMobileImage()).into(holder.previewImageView);
        }else{
            String imgPath = itemsArrayList.get(position).getImagePath();
            File imgFile = new  File(imgPath);

            // An existing file loads through a file Uri. Otherwise the path string itself goes to
            // Picasso, which parses it as a URI.
            if(imgFile.exists()){
                Picasso.get().load(Uri.fromFile(imgFile)).into(holder.previewImageView);
            }else{
                Picasso.get().load(imgPath).into(holder.previewImageView);
            }
        }


        // The position used here is the one captured at bind time.
        holder.previewImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A server image passes its URL to the zoom screen as the "data" extra. A local
                // file is instead decoded whole into a Bitmap and handed over through the static
                // Utilities.selectedBitmap field. A local path that is not an existing file makes
                // the tap do nothing.
                if(itemsArrayList.get(position).isFromService()) {
                    Intent imageZoomIntent = new Intent(context, SingleImageZoomActivity.class);
                    imageZoomIntent.putExtra("data", itemsArrayList.get(position).getImgMobileImage());
                    context.startActivity(imageZoomIntent);
                }else {

                    String imgPath = itemsArrayList.get(position).getImagePath();
                    File imgFile = new  File(imgPath);

                    if(imgFile.exists()){

                        Bitmap selectedBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                        Intent imageZoomIntent = new Intent(context, SingleImageZoomActivity.class);
                        Utilities.selectedBitmap=selectedBitmap;
                        context.startActivity(imageZoomIntent);
                    }
                }


            }
        });

        holder.cancelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Removal only runs while Utilities.checkConn reports a connection. Otherwise the
                // network alert is shown and all lists stay unchanged.
                if (Utilities.checkConn(context)) {

                    // Only server images have an id that goes into the deleted-ids list. Local
                    // images are simply dropped.
                    if(itemsArrayList.get(position).isFromService()) {
                        deletedImagesArrayList.add(itemsArrayList.get(position).getImgID());
                    }

                    itemsArrayList.remove(position);
                    // The Base64 list runs beside the items (null for server images): drop its entry too, so a removed local image is not uploaded
                    if (position < base64StringArrayList.size()) {
                        base64StringArrayList.remove(position);
                    }

                    // The grid width is recomputed from the new count. For example, 3 images at
                    // density 2 give 150*3*2 = 900px of width and a 300px column.
                    // notifyDataSetChanged then rebinds every cell, so the captured positions
                    // match the shortened list again.
                    gridViewSetting(gridView, itemsArrayList.size(), context);
                    horizontalScrollView.invalidate();
                    notifyDataSetChanged();

                } else {
                    Utilities.showNetworkConnectionAlert(context);
                }

            }
        });


        return view;
    }


    /**
     * Casts context to Activity to read the display metrics, so the adapter needs an Activity
     * context or this throws ClassCastException. The grid gets one column per image, each 150dp
     * wide, so it grows sideways inside the horizontal scroll view.
     */
    private void gridViewSetting(GridView gridView,int noofcoloumn,Context context){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (150 * noofcoloumn * density),
                LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth((int) (150 * density));
        gridView.setHorizontalSpacing(2);
        gridView.setStretchMode(GridView.STRETCH_SPACING);
        gridView.setNumColumns(noofcoloumn);
    }


    /**
     * Scales each axis on its own to the exact target size, so the aspect ratio is not kept. For
     * example, 400x200 drawn into 100x100 uses factors 0.25 and 0.5.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(),
                (float) wantedHeight / bitmap.getHeight());
        canvas.drawBitmap(bitmap, m, new Paint());

        return output;
    }
}
