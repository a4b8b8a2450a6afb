/*
 * Feeds synthetic camera preview frames to the scan screen through Robolectric's shadow camera. It
 * checks that only a frame holding a readable Code 128 bar code ends the screen, returning the
 * code's text as the result. The frame helper draws the code into the luminance plane of an NV21
 * buffer sized from the camera's own preview size.
 */
package com.belvotor.shanpei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /** A preview frame holding a bar code goes back to the send screen as result 500 with "scan". */
    @Test
    public void barCodeInPreviewFrameIsReturnedToSendScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, ScanActivity.class).putExtra("index", 2);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // The camera is read from the activity's mCamera field, because the frames must reach the
        // preview callback registered on that camera.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A blank frame decodes to nothing, and the screen stays open.
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        assertFalse(activity.isFinishing());

        shadowOf(camera).invokePreviewCallback(frame("SP2026121500017", size.width, size.height));
        assertTrue(activity.isFinishing());
        assertEquals(500, shadowOf(activity).getResultCode());
        assertEquals("SP2026121500017", shadowOf(activity).getResultIntent().getStringExtra("scan"));
    }

    /** An NV21 frame: white, with the code's bars black in the middle of the luminance plane. */
    private static byte[] frame(String code, int width, int height) {
        // NV21 is a full-size luminance plane followed by interleaved chroma at half width and
        // half height, 1.5 bytes per pixel: 640 by 480 gives 307200 plus 153600 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 255);
        // Chroma 128 is neutral, so the frame carries no colour.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        if (code != null) {
            // The bars span three quarters of the width and a third of the height. Centering uses
            // the matrix's own size, so at 640 by 480 a 480 by 160 matrix starts at column 80, row
            // 160.
            BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, width * 3 / 4, height / 3);
            int left = (width - bars.getWidth()) / 2;
            int top = (height - bars.getHeight()) / 2;
            for (int y = 0; y < bars.getHeight(); y++) {
                for (int x = 0; x < bars.getWidth(); x++) {
                    if (bars.get(x, y)) {
                        nv21[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }
}
