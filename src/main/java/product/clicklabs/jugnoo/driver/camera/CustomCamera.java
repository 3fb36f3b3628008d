/*
 * Runs a camera preview in a SurfaceView and fills a fixed row of photo slots shown by
 * ClickedPhotosAdapter, which shares the same clickedPhotos list. A tap checks the camera
 * permission, asking first and retrying once it is granted. It then makes sure the camera is open
 * and previewing and takes a JPEG, which savePicture writes to a file and puts in the first empty
 * slot. startPreview opens the camera lazily, and it is released on pause or when the surface goes
 * away. The camera field is therefore null whenever no camera is held, and every user of it checks
 * that first.
 */
package product.clicklabs.jugnoo.driver.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import product.clicklabs.jugnoo.driver.R;
import product.clicklabs.jugnoo.driver.utils.BaseFragmentActivity;
import product.clicklabs.jugnoo.driver.utils.Utils;

/**
 * In-app camera with PHOTO_SLOTS photo slots. The capture button takes a picture into the first
 * empty slot and is hidden while every slot holds a photo; ClickedPhotosAdapter's delete empties a
 * slot and calls captureButtonVisibility to show the button again. Pictures are written as JPEG
 * files under the app's Pictures directory.
 */
public class CustomCamera extends BaseFragmentActivity implements SurfaceHolder.Callback {

    private static final int PHOTO_SLOTS = 4;
    private static final int REQUEST_CODE_CAMERA = 1201;

    /**
     * Holds exactly PHOTO_SLOTS entries from onCreate on. A slot is emptied in place by clearing
     * its contents, never removed, so indexes stay stable for notifyItemChanged.
     */
    public final ArrayList<Photos> clickedPhotos = new ArrayList<>();
    private ClickedPhotosAdapter clickedPhotosAdapter;
    private SurfaceView svPreview;
    private ImageButton ibCapture;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);
        // Filling the list before the adapter is made gives the adapter all four rows, empty, from
        // its first layout.
        for (int i = 0; i < PHOTO_SLOTS; i++) {
            clickedPhotos.add(new Photos(null, null));
        }
        svPreview = findViewById(R.id.svPreview);
        svPreview.getHolder().addCallback(this);
        ibCapture = findViewById(R.id.ibCapture);
        ibCapture.setOnClickListener(v -> capture());
        RecyclerView rvClickedPhotos = findViewById(R.id.rvClickedPhotos);
        rvClickedPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        clickedPhotosAdapter = new ClickedPhotosAdapter(this, clickedPhotos);
        rvClickedPhotos.setAdapter(clickedPhotosAdapter);
        // Needs ibCapture, found above; with every slot empty the button starts visible.
        captureButtonVisibility();
    }

    /**
     * Shows the capture button while some slot is empty, hides it when all are taken.
     */
    public void captureButtonVisibility() {
        ibCapture.setVisibility(firstEmptySlot() == -1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the lowest index whose slot has neither a file nor a non-empty image, or -1 when
     * none; e.g. slots [file, empty, empty, empty] give 1.
     */
    private int firstEmptySlot() {
        for (int i = 0; i < clickedPhotos.size(); i++) {
            Photos photos = clickedPhotos.get(i);
            if (photos.getFile() == null && TextUtils.isEmpty(photos.getImage())) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the camera on first use and (re)starts the preview. Returns false, after a toast,
     * when the device has no usable camera.
     */
    private boolean startPreview() {
        try {
            if (camera == null) {
                // Reached again after releaseCamera has set the field to null, so a tap after a
                // pause reopens the camera here.
                camera = Camera.open();
                if (camera == null) {
                    throw new IOException("no back-facing camera");
                }
                camera.setPreviewDisplay(svPreview.getHolder());
            }
            camera.startPreview();
            return true;
        } catch (Exception e) {
            // Also catches the runtime errors Camera.open throws when the camera is busy or cannot
            // be opened, so callers only ever see false.
            e.printStackTrace();
            Utils.showToast(this, getString(R.string.camera_not_available));
            return false;
        }
    }

    private void capture() {
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
            return;
        }
        // Checked here as well because a tap can arrive before the button's visibility catches up;
        // startPreview also reopens a camera released by onPause.
        if (firstEmptySlot() == -1 || !startPreview()) {
            return;
        }
        // Disabled until the picture arrives, so a second tap cannot start another capture.
        ibCapture.setEnabled(false);
        camera.takePicture(null, null, (data, cam) -> {
            ibCapture.setEnabled(true);
            // savePicture finds the empty slot again at save time instead of using one chosen
            // before the shot.
            savePicture(data);
            // The preview stops once a picture is taken; the camera is gone if the screen paused.
            if (camera != null) {
                camera.startPreview();
            }
        });
    }

    private void savePicture(byte[] jpeg) {
        int slot = firstEmptySlot();
        if (slot == -1 || jpeg == null) {
            return;
        }
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Names differ by millisecond timestamp, and the disabled button keeps captures one at a
        // time; with no external Pictures directory the file goes to the internal files directory.
        File file = new File(folder != null ? folder : getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            e.printStackTrace();
            Utils.showToast(this, getString(R.string.camera_not_available));
            // After a failed write the slot stays empty, so the button's visibility does not
            // change.
            return;
        }
        clickedPhotos.get(slot).setFile(file);
        clickedPhotosAdapter.notifyItemChanged(slot);
        captureButtonVisibility();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repeats the tap that asked for permission; after a denial nothing happens.
        if (requestCode == REQUEST_CODE_CAMERA && hasCameraPermission()) {
            capture();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Without permission the preview waits; capture opens it after the grant.
        if (hasCameraPermission()) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field lets startPreview reopen the camera later and lets the picture
            // callback skip its restart.
            camera = null;
        }
    }
}
