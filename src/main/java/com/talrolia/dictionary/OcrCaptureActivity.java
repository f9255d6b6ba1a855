/*
 * Runs live text recognition over the device camera and lets the user pick one block of text.
 * onCreate wires taps on the overlay, then opens the camera at once if permission is held, or asks
 * for it. In that case onRequestPermissionsResult opens the camera on a grant and finishes on a
 * denial. createCameraSource sets up a TextRecognizer whose processor puts results on the overlay
 * and configures the camera from the "AutoFocus" and "UseFlash" extras. Once the preview surface
 * exists, it feeds every NV21 preview frame to the recognizer. onDestroy releases whatever was
 * created.
 */
package com.talrolia.dictionary;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.talrolia.dictionary.ui.camera.GraphicOverlay;
import com.talrolia.dictionary.utilities.OcrDetectorProcessor;
import com.talrolia.dictionary.utilities.OcrGraphic;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Shows the camera preview and the text blocks found in it. A tap on a block finishes with
 * CommonStatusCodes.SUCCESS and the block's text under the "String" extra.
 */
public class OcrCaptureActivity extends AppCompatActivity {
    /**
     * Matched in onRequestPermissionsResult; answers with any other code go to super.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    private SurfaceView preview;
    private GraphicOverlay<OcrGraphic> graphicOverlay;
    /**
     * Stays null until permission is granted, as do textRecognizer and the preview wiring.
     * onDestroy and CaptureTest rely on this.
     */
    private Camera camera;
    private TextRecognizer textRecognizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_capture);
        preview = findViewById(R.id.preview);
        graphicOverlay = findViewById(R.id.graphicOverlay);

        graphicOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the lift of a finger counts as a tap. The event is consumed only when a
                // block with text was hit.
                return event.getAction() == MotionEvent.ACTION_UP && onTap(event.getX(), event.getY());
            }
        });

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
    }

    private void createCameraSource() {
        textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        // The processor is set before any frame can arrive, so every recognized frame reaches the
        // overlay.
        textRecognizer.setProcessor(new OcrDetectorProcessor(graphicOverlay));

        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // Both extras default to false. Without them, neither continuous focus nor torch is
        // requested.
        if (getIntent().getBooleanExtra("AutoFocus", false)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        if (getIntent().getBooleanExtra("UseFlash", false)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        // Must match the format passed to Frame.Builder below, or the recognizer would read the
        // bytes wrongly.
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        // The size is read back after setParameters so the overlay and each Frame use the size the
        // camera actually delivers. The overlay scales by it: a 640x480 frame on a 1280x960 view
        // doubles every coordinate.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        graphicOverlay.setCameraInfo(size.width, size.height);

        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // The preview can only be attached once the surface exists, which is why this
                    // runs in surfaceCreated.
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    // If attaching fails, the screen closes without setting a result.
                    finish();
                    return;
                }
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        // ByteBuffer.wrap shares the preview array instead of copying it. Results
                        // reach the overlay through the OcrDetectorProcessor set above.
                        textRecognizer.receiveFrame(new Frame.Builder()
                                .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                                .build());
                    }
                });
                camera.startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The callback is removed before stopping, so no frame reaches the recognizer once
                // the surface is gone.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            finish();
        }
    }

    /**
     * Returns the text of the block under a tap, if any, to the screen that asked for it.
     */
    private boolean onTap(float x, float y) {
        // Null when no graphic on the overlay contains the touch point.
        OcrGraphic graphic = graphicOverlay.getGraphicAtLocation(x, y);
        if (graphic == null) {
            return false;
        }
        TextBlock text = graphic.getTextBlock();
        // A block without text gives nothing to return, so the tap is not consumed and the screen
        // stays open.
        if (text == null || text.getValue() == null) {
            return false;
        }
        Intent data = new Intent();
        data.putExtra("String", text.getValue());
        // The caller reads the chosen text from the "String" extra of this result.
        setResult(CommonStatusCodes.SUCCESS, data);
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the permission was never granted, because createCameraSource never ran.
        if (camera != null) {
            camera.release();
        }
        if (textRecognizer != null) {
            textRecognizer.release();
        }
    }
}
