/*
 * Runs a scan screen whose camera lifetime follows onResume and onPause, while the preview surface
 * arrives separately through SurfaceHolder callbacks. hasSurface and the camera null check let
 * whichever of the two comes second attach the display. Each preview frame becomes a binarized
 * bitmap and goes to one shared QRCodeReader with a fixed hint map. On success the frame callback
 * is removed and the text is shown. The back icon in the title bar finishes the screen.
 */
package com.zenlevio.dtidoctor.act.main.mainson;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫
 * <p/>
 * Opens the camera while the screen is in front, decodes a QR code from each preview frame (NV21:
 * the first width*height bytes are the luminance) and shows the text it holds. Decoding stops at
 * the first code found.
 */
public class MipcaActivityCapture extends BaseAct implements View.OnClickListener,
        SurfaceHolder.Callback, Camera.PreviewCallback {

    private TextView title;
    private ImageView title_liv;
    private TextView title_rtext;
    private SurfaceView sv_capture_preview;
    private TextView tv_capture_result;

    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera reads it to decide whether the
     * display can be attached now or must wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * One reader is reused for every frame; the reset in onPreviewFrame's finally keeps a failed
     * frame from affecting the next.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Filled once in initView and passed unchanged to every decode call.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_mipca_capture);
        title = (TextView) findViewById(R.id.title);
        title_liv = (ImageView) findViewById(R.id.title_liv);
        title_rtext = (TextView) findViewById(R.id.title_rtext);
        sv_capture_preview = (SurfaceView) findViewById(R.id.sv_capture_preview);
        tv_capture_result = (TextView) findViewById(R.id.tv_capture_result);
        sv_capture_preview.getHolder().addCallback(this);
        // 二维码中的中文按UTF-8解码
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    @Override
    public void initData() {
        title.setText(getResources().getString(R.string.capture_title));
        title_liv.setVisibility(View.VISIBLE);
        title_rtext.setVisibility(View.GONE);
        title_liv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening here and closing in onPause means a screen that returns after a successful scan
        // reopens the camera and sets the frame callback again, so scanning starts over.
        openCamera();
    }

    @Override
    protected void onPause() {
        // The camera is held by one client at a time, so it is given up every time the screen
        // leaves the foreground.
        closeCamera();
        super.onPause();
    }

    /**
     * 打开相机并开始预览
     */
    private void openCamera() {
        try {
            // Camera.open() returns the first back-facing camera or null if there is none, and
            // throws RuntimeException when it cannot be opened; both cases end in the toast below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Lg.e(className + "openCamera", "" + e.getMessage());
            camera = null;
        }
        if (camera == null) {
            ToastUtils.showToast(mAct, getResources().getString(R.string.capture_camera_failed));
            return;
        }
        // Without a surface yet, the preview starts with no display and surfaceCreated attaches
        // the holder later.
        if (hasSurface) {
            setPreviewDisplay(sv_capture_preview.getHolder());
        }
        // The callback is set before startPreview so the first frame already reaches
        // onPreviewFrame.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void setPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Lg.e(className + "setPreviewDisplay", "" + e.getMessage());
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Removing the callback first keeps a frame from arriving for a camera that is being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Cleared so surfaceCreated and a second closeCamera see no camera.
            camera = null;
        }
    }

    /**
     * 每一帧预览数据：尝试解析二维码
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // An NV21 frame holds width*height luminance bytes followed by half as many chroma bytes;
        // for 640x480 that is 460800 bytes, of which the first 307200 form the source, covering
        // the whole frame with no crop and no mirroring.
        Camera.Size size = cam.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        // HybridBinarizer turns the luminance into black and white by local thresholds before the
        // reader looks for a code.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = reader.decode(bitmap, hints);
            // Removing the callback is what stops scanning after the first code; only a later
            // openCamera sets it again.
            cam.setPreviewCallback(null);
            showResult(result.getText());
        } catch (ReaderException e) {
            // 这一帧中没有可识别的二维码，等待下一帧
        } finally {
            // Runs after a hit and after a miss alike, so the reader starts each frame clean.
            reader.reset();
        }
    }

    /**
     * 显示二维码中的内容
     */
    private void showResult(String text) {
        // Called from the preview callback, which arrives on the thread that opened the camera;
        // openCamera runs from onResume, so this is the main thread and the views can be updated
        // directly.
        Lg.d(className + "showResult", text);
        tv_capture_result.setText(text);
        ToastUtils.showToast(mAct, text);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set even when no camera is open, so a later openCamera attaches this surface itself.
        hasSurface = true;
        // The camera may have started before the surface existed; the display is set once now.
        if (camera != null) {
            setPreviewDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera itself is stopped by onPause.
        hasSurface = false;
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back icon is registered with this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.title_liv:
                finish();
                break;
            default:
                break;
        }
    }
}
