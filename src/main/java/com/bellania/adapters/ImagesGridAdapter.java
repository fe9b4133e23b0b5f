/*
 * Backs a GridView of image previews laid out in a single row, where each cell shows one image and
 * a close button. Each entry in itemsArrayList is a path or URL: a local file is loaded from disk,
 * anything else goes to Picasso as a string, and both are resized to 120 by 120 pixels. Tapping a
 * local preview decodes it to a Bitmap, stores it in Utilities.selectedBitmap and opens
 * SingleImageZoomActivity. Tapping close removes the entry from itemsArrayList, drops the
 * ImageBean with the same absolute path from byteImagesArrayList, and resizes the grid so its
 * width matches the remaining count.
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
import android.text.TextUtils;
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

public class ImagesGridAdapter extends BaseAdapter {
    Context context;
    private GridView gridView;
    private HorizontalScrollView horizontalScrollView;
    ArrayList<String> itemsArrayList;
    private LayoutInflater inflater;
    private ArrayList<ImageBean> byteImagesArrayList;

    public ImagesGridAdapter(Context context, ArrayList<String> itemsArrayList, HorizontalScrollView horizontalScrollView,
                             GridView gridView, ArrayList<ImageBean> byteImagesArrayList) {
        this.context = context;
        this.itemsArrayList = itemsArrayList;
        inflater = LayoutInflater.from(this.context);
        this.horizontalScrollView = horizontalScrollView;
        this.gridView = gridView;
        this.byteImagesArrayList = byteImagesArrayList;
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

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A cell is inflated only when the GridView offers no recycled view. Otherwise the holder
        // stored in the view's tag supplies the cached image views.
        if (view == null) {
            view = inflater.inflate(R.layout.images_grid_item, null);
            holder = new ViewHolder();
            holder.previewImageView = view.findViewById(R.id.im_previewimage);
            holder.cancelImageButton = view.findViewById(R.id.imb_close);
            holder.previewImageView.setDrawingCacheEnabled(true);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String imagePath = itemsArrayList.get(position);
        File file = new File(imagePath);
        // A path that exists on disk is loaded through a file URI. Any other string is passed to
        // Picasso unchanged, so remote URLs load too.
        if (file.exists())
            Picasso.get().load(Uri.fromFile(file)).resize(120, 120).into(holder.previewImageView);
        else
            Picasso.get().load(imagePath).resize(120, 120).into(holder.previewImageView);
        holder.previewImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imagePath = itemsArrayList.get(position);
                File file = new File(imagePath);
                // Only local files open the zoom screen; tapping a remote image does nothing. The
                // Bitmap is handed over through the static Utilities.selectedBitmap field rather
                // than an Intent extra.
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Intent intent = new Intent(context, SingleImageZoomActivity.class);
                    Utilities.selectedBitmap = bitmap;
                    context.startActivity(intent);
                }
            }
        });
        holder.cancelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imagePath = itemsArrayList.get(position);
                File file = new File(imagePath);
                // Matching compares the entry's absolute path with the stored ImageBean path, so a
                // stored relative path never matches. The loop breaks after the first match, so
                // only one of several beans with the same path is removed.
                for (int i = 0; i < byteImagesArrayList.size(); i++) {
                    if (TextUtils.equals(file.getAbsolutePath(), byteImagesArrayList.get(i).getImagePath())) {
                        byteImagesArrayList.remove(i);
                        break;
                    }
                }
                // Removes by the position captured at bind time. The notify call that follows
                // rebinds every cell, so the listeners pick up the shifted positions.
                itemsArrayList.remove(position);
                ImagesGridAdapter.this.notifyDataSetChanged();
                // Resizes the grid after removal so its width and column count match the new item
                // count.
                gridViewSetting(gridView, itemsArrayList.size(), context);
            }
        });
        return view;
    }

    /**
     * Draws the original into a new ARGB_8888 bitmap of the requested size, using separate X and Y
     * scale factors, so the aspect ratio is not kept. For example, a 400 by 200 source scaled to
     * 100 by 100 uses ratioX 0.25 and ratioY 0.5.
     */
    private Bitmap scaleBitmap(Bitmap originalBitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float ratioX = newWidth / (float) originalBitmap.getWidth();
        float ratioY = newHeight / (float) originalBitmap.getHeight();

        Canvas canvas = new Canvas(scaledBitmap);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY);

        canvas.drawBitmap(originalBitmap, scaleMatrix, new Paint());

        return scaledBitmap;
    }

    public class ViewHolder {
        ImageView previewImageView, cancelImageButton;
    }

    /**
     * Lays all items out in one row: one column per item, each 150 dp wide and converted to pixels
     * by screen density, with a total width of 150 dp times the count. At density 2.0 with 3
     * images, cells are 300 px and the grid is 900 px wide. The context must be an Activity,
     * because the metrics come from its window manager.
     */
    private void gridViewSetting(GridView gridView, int size, Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        int newWidth = (int) (150 * size * density);
        int cellwidth = (int) (150 * density);
        gridView.setLayoutParams(new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        gridView.setColumnWidth(cellwidth);
        gridView.setHorizontalSpacing(2);
        gridView.setStretchMode(GridView.STRETCH_SPACING);
        gridView.setNumColumns(size);
    }
}
