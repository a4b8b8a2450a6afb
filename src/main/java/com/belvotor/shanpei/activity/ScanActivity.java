/*
 * Reads a bill number either from camera preview frames decoded with ZXing or from
 * ManualInputActivity, which sends the text back through an "inputText" broadcast. The camera is
 * opened in onResume and released in onPause, and it starts previewing only once both the camera
 * and the surface exist, whichever comes first. The first number obtained by either path sets
 * mDone, and onScanned then returns it to the caller or opens its detail screen before finishing.
 * Without camera permission or a camera, only manual input works.
 */
package com.belvotor.shanpei.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描单号：相机预览帧用 zxing 解码；也可点"手动输入"打单号（ManualInputActivity 以 "inputText" 广播送回）。
 * 派件页带 "index" = 2 启动时，以结果码 500 带回 "scan"；首页启动时打开该单的快件详情。
 */
public class ScanActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Request code that onRequestPermissionsResult matches to find the answer for the camera
     * prompt.
     */
    private static final int CAMERA_TAG = 1;//相机权限
    // 派件页读取 "scan" 的结果码
    private static final int SCAN_RESULT_CODE = 500;
    private Camera mCamera;
    private int mPreviewWidth;
    private int mPreviewHeight;
    // 预览面建好后才有
    private SurfaceHolder mHolder;
    // 已取得单号，不再解码
    private boolean mDone;
    /**
     * Read from the launching intent and defaults to −1; only the value 2 changes what onScanned
     * does.
     */
    private int index;

    /**
     * The action string "inputText" serves both as the broadcast filter and as the extra's key.
     */
    private BroadcastReceiver inputReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String text = intent.getStringExtra("inputText");
            // mDone stops the broadcast and a decoded frame from both delivering a result, and it
            // ignores an empty input.
            if (!mDone && !TextUtils.isEmpty(text)) {
                mDone = true;
                onScanned(text);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        index = getIntent().getIntExtra("index", -1);
        ((SurfaceView) findViewById(R.id.sv_scan_preview)).getHolder().addCallback(this);
        findViewById(R.id.toDraw_back).setOnClickListener(this);
        findViewById(R.id.bt_manual_input).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so manual input is still received while
        // this screen is paused behind the input screen.
        registerReceiver(inputReceiver, new IntentFilter("inputText"));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous; onResume's openCamera returns early until permission is
            // granted, and onRequestPermissionsResult opens the camera once the user allows it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with releaseCamera in onPause, so the camera is held only while this screen is in
        // the foreground.
        openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(inputReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_TAG) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtil.toast(this, "无相机权限，请手动输入");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toDraw_back:
                finish();
                break;
            case R.id.bt_manual_input:
                Intent intent = new Intent(this, ManualInputActivity.class);
                // Passes the caller's index on to the manual input screen unchanged.
                intent.putExtra("index", index);
                startActivity(intent);
                break;
        }
    }

    // 没有权限或没有相机时只能手动输入
    private void openCamera() {
        // Returns early if the camera is already open, if a number was already taken, or if
        // permission is missing, so onResume and the permission callback can both call this
        // safely.
        if (mCamera != null || mDone
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open returns null when the device has no back camera and throws when it
            // cannot connect, and both cases reach the null check below.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            LogUtil.e("open camera", e);
        }
        if (mCamera == null) {
            ToastUtil.toast(this, "无法打开相机，请手动输入");
            return;
        }
        // The preview size is kept because decode needs the frame's width and height to read the
        // raw bytes.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        // 竖屏显示
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewCallback(this);
        // Does nothing yet if the surface is not ready; surfaceCreated then calls startPreview
        // once mHolder is set.
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null || mHolder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtil.e("start preview", e);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before release so that no further frames arrive for a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later startPreview waits for a new surface instead of using the
        // destroyed one.
        mHolder = null;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can keep arriving after a number has been taken until the camera is released, so
        // this skips them.
        if (mDone) {
            return;
        }
        String code = decode(data, mPreviewWidth, mPreviewHeight);
        if (code != null) {
            mDone = true;
            onScanned(code);
        }
    }

    /**
     * 解码一帧 NV21 预览图（只用前面的亮度部分），读不出返回 null
     */
    private static String decode(byte[] data, int width, int height) {
        // NV21 stores the full-resolution luminance plane first: for 640 × 480 that is 307200
        // bytes of a 460800-byte frame, and anything shorter cannot be read.
        if (data == null || data.length < width * height) {
            return null;
        }
        // Uses the whole frame without cropping or mirroring; only the luminance bytes are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // A new reader is made for every frame; only NotFoundException is caught, so no
            // barcode in a frame just yields null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * 取得单号（扫到或手动输入）
     */
    protected void onScanned(String code) {
        LogUtil.i("scan:" + code);
        // With index 2 the number goes back to the launching screen as the "scan" extra, and with
        // any other index it opens the bill's detail screen.
        if (index == 2) {
            Intent data = new Intent();
            data.putExtra("scan", code);
            // Uses 500 rather than RESULT_OK, so the caller must check for that code.
            setResult(SCAN_RESULT_CODE, data);
        } else {
            Intent intent = new Intent(this, ExpressDetailActivity.class);
            intent.putExtra("resultString", code);
            intent.putExtra("mailstate", "扫描待领件");
            startActivity(intent);
        }
        // Finishes in both branches, so this screen never handles a second number.
        finish();
    }
}
