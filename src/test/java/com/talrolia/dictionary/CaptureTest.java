/*
 * Robolectric tests of the path from a camera button to a filled text field. capture grants or
 * withholds the camera permission and clicks a camera button and a dialog choice. It then builds
 * OcrCaptureActivity from the intent MainActivity started for a result. detect lays the overlay
 * out as a 640x480 view and pushes one Block through OcrDetectorProcessor, as the recognizer
 * would. tap sends a bare ACTION_UP, and answer hands the capture's result back to MainActivity.
 * The tests cover the camera settings each choice gives, drawing, hits and misses, the field
 * filled with the text, and a late permission grant.
 */
package com.talrolia.dictionary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Block;
import com.google.android.gms.vision.text.TextBlock;
import com.talrolia.dictionary.ui.camera.GraphicOverlay;
import com.talrolia.dictionary.utilities.OcrDetectorProcessor;
import com.talrolia.dictionary.utilities.OcrGraphic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * Given in frame coordinates. Because detect sizes the overlay equal to the preview frame,
     * translateX and translateY return them unchanged: text is drawn at (20, 60), and the centre
     * (70, 40) lies inside.
     */
    private static final Rect BOX = new Rect(20, 20, 120, 60);

    /**
     * The intent MainActivity started for a result. It is kept so answer can deliver the result to
     * the matching request.
     */
    private Intent asked;

    /**
     * Clicks a camera button and a dialog choice; returns the capture screen.
     */
    private OcrCaptureActivity capture(MainActivity main, int button, int choice, boolean granted) {
        if (granted) {
            // Granted before the click, so the capture screen's onCreate opens the camera directly
            // instead of asking.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        main.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(choice).performClick();
        // Runs work posted to the main looper, so the activity launch for a result has been
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        asked = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(OcrCaptureActivity.class, asked).setup().get();
    }

    private static Camera camera(OcrCaptureActivity ocr) {
        // camera is private and read by reflection. It stays null when the camera was never
        // opened.
        return ReflectionHelpers.getField(ocr, "camera");
    }

    /**
     * Hands the overlay, sized as the preview frames (640x480), one block as the engine would.
     */
    private static GraphicOverlay<OcrGraphic> detect(OcrCaptureActivity ocr, String text) {
        GraphicOverlay<OcrGraphic> overlay = ocr.findViewById(R.id.graphicOverlay);
        // Layout gives the overlay a real width and height, which translateX and translateY divide
        // by the preview size.
        overlay.layout(0, 0, 640, 480);
        SparseArray<TextBlock> items = new SparseArray<>();
        items.put(0, new Block(text, BOX));
        // A fresh processor on the activity's own overlay, fed one detection with the block under
        // key 0. The draw and taps below show the block reached the overlay.
        new OcrDetectorProcessor(overlay).receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
        return overlay;
    }

    private static void tap(GraphicOverlay<OcrGraphic> overlay, float x, float y) {
        // The event has zero down and event times and no meta state. OcrCaptureActivity acts only
        // on ACTION_UP.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void answer(MainActivity main, OcrCaptureActivity ocr) {
        // Calls MainActivity's onActivityResult with the result code and intent the capture screen
        // set.
        shadowOf(main).receiveResult(asked, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());
    }

    @Test
    public void autoFocusCaptureSearchesTheTappedText() throws InterruptedException {
        MainActivity main = AppSupport.startBehindGate();
        AppSupport.setOnline(true);
        OcrCaptureActivity ocr = capture(main, R.id.dictionaryFragment_imgBtnCamera, DialogInterface.BUTTON_POSITIVE, true);
        Camera.Parameters parameters = camera(ocr).getParameters();
        // The positive choice leads to continuous focus without the torch.
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, parameters.getFocusMode());
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters.getFlashMode());

        GraphicOverlay<OcrGraphic> overlay = detect(ocr, "hello");
        Canvas canvas = new Canvas();
        overlay.draw(canvas);
        ShadowCanvas.TextHistoryEvent drawn = shadowOf(canvas).getDrawnTextEvent(0);
        // The text is drawn at the box's left and bottom in view coordinates, so the check reads
        // "hello 20 60".
        assertEquals("hello " + BOX.left + " " + BOX.bottom, drawn.text + " " + (int) drawn.x + " " + (int) drawn.y);

        // The point (300, 300) lies outside the box's x range 20..120 and y range 20..60. Nothing
        // is hit, so the screen stays open.
        tap(overlay, 300, 300);
        assertFalse(ocr.isFinishing());
        // The centre (70, 40) is inside the box, so the tap returns the text and finishes the
        // screen.
        tap(overlay, BOX.centerX(), BOX.centerY());
        assertTrue(ocr.isFinishing());
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(ocr).getResultCode());
        assertEquals("hello", shadowOf(ocr).getResultIntent().getStringExtra("String"));

        answer(main, ocr);
        assertEquals("hello", ((TextView) main.findViewById(R.id.mainActivity_etWord)).getText().toString());
        ListView list = main.findViewById(R.id.lstWords);
        // The search started by the filled field is answered asynchronously. The test waits for at
        // least one row.
        AppSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first row's visible text must include the translation StubServer gives for the word.
        assertTrue(AppSupport.screenText(list.getAdapter().getView(0, null, list)).contains("سلام"));
    }

    @Test
    public void flashCaptureFillsTheTranslateField() {
        MainActivity main = AppSupport.startBehindGate();
        // Switches MainActivity to the translate screen. The idle call commits the fragment
        // transaction so its camera button can be found.
        main.findViewById(R.id.mainActivity_btnTranslate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OcrCaptureActivity ocr = capture(main, R.id.translateFragment_imgBtnCamera, DialogInterface.BUTTON_NEGATIVE, true);
        Camera.Parameters parameters = camera(ocr).getParameters();
        // The negative choice gives the torch and no continuous focus.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters.getFlashMode());
        assertNotEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, parameters.getFocusMode());

        tap(detect(ocr, "good book"), BOX.centerX(), BOX.centerY());
        answer(main, ocr);
        assertEquals("good book", ((TextView) main.findViewById(R.id.translateFragment_etWords)).getText().toString());
    }

    @Test
    public void withoutPermissionAsksForIt() {
        MainActivity main = AppSupport.startBehindGate();
        OcrCaptureActivity ocr = capture(main, R.id.dictionaryFragment_imgBtnCamera, DialogInterface.BUTTON_POSITIVE, false);
        String[] camera = {Manifest.permission.CAMERA};
        // Without the permission, the capture screen asks for the camera and leaves camera null.
        assertArrayEquals(camera, shadowOf(ocr).getLastRequestedPermission().requestedPermissions);
        assertNull(camera(ocr));

        // Answers with the same request code and a grant, so createCameraSource runs. The focus
        // mode then shows the intent's choice was kept through the wait.
        ocr.onRequestPermissionsResult(shadowOf(ocr).getLastRequestedPermission().requestCode, camera,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera(ocr).getParameters().getFocusMode());
    }
}
