/*
 * Adapter for a RecyclerView of photo slots, where each slot shows a captured local file, a remote
 * image, or a placeholder. Rows are bound from the list passed to the constructor. The delete
 * button instead edits the CustomCamera activity's own clickedPhotos list at that position, then
 * redraws every row and calls the activity's captureButtonVisibility. On the next bind the row
 * shows whatever that slot holds.
 */
package product.clicklabs.jugnoo.driver.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import product.clicklabs.jugnoo.driver.Data;
import product.clicklabs.jugnoo.driver.R;

public class ClickedPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Slot list the rows are drawn from; the adapter reads it but only the activity's list is
     * changed on delete.
     */
    private ArrayList<Photos> clickedPhotos;
    private CustomCamera activity;

    public ClickedPhotosAdapter(CustomCamera activity, ArrayList<Photos> clickedPhotos) {
        this.clickedPhotos = clickedPhotos;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_clicked_photos, parent, false);
        return new PhotosViewHolder(convertView, activity);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return clickedPhotos == null ? 0 : clickedPhotos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotosViewHolder) {
            final PhotosViewHolder photosViewHolder = (PhotosViewHolder) holder;

            Photos photos = clickedPhotos.get(position);
            photosViewHolder.ibDeleteImage.setTag(holder);

            photosViewHolder.ibDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the local file is cleared; if the slot also has a remote image URL, the
                    // rebind shows that image rather than the placeholder.
                    activity.clickedPhotos.get(position).setFile(null);
                    // Rebinds every row, so the cleared slot goes through the empty or
                    // remote-image branch below.
                    notifyDataSetChanged();
                    activity.captureButtonVisibility();
                    try {
                        Glide.with(activity)
                                .load(R.drawable.ic_photos_placeholder)
                                .apply(new RequestOptions()
                                        .transform(new RoundedCornersTransformation(30, 10))
                                        .centerCrop()
                                        .placeholder(R.drawable.ic_photos_placeholder))
                                .into(photosViewHolder.ivPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            File file = photos.getFile();
            // Nothing to show: neither a local file nor a remote image
            if (file == null && (photos.getImage() == null || photos.getImage().isEmpty())) {
                photosViewHolder.ibDeleteImage.setVisibility(View.GONE);
                // A recycled row may still show another slot's photo, so the placeholder goes back.
                Glide.with(activity).clear(photosViewHolder.ivPhoto);
                photosViewHolder.ivPhoto.setImageResource(R.drawable.ic_photos_placeholder);
            } else {
                try {
                    // Once the current customer's order images are marked uploaded, the delete
                    // button stays hidden, so uploaded photos cannot be removed from the row.
                    photosViewHolder.ibDeleteImage.setVisibility(Data.getCurrentCustomerInfo().isDriverOrderImagesUploaded() ? View.GONE : View.VISIBLE);
                    Glide.with(activity)
                            .load(photos.getFile() == null ? (Object) photos.getImage() : (Object) photos.getFile())
                            .apply(new RequestOptions()
                                    .transform(new RoundedCornersTransformation(30, 10))
                                    .centerCrop()
                                    .placeholder(R.drawable.ic_photos_placeholder))
                            .into(photosViewHolder.ivPhoto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the photo view and delete button once per inflated row so binds reuse them.
     */
    static class PhotosViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;
        public ImageButton ibDeleteImage;

        public PhotosViewHolder(View itemView, Context mContext) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv);
            ibDeleteImage = itemView.findViewById(R.id.ibDeleteImage);
        }
    }
}
