// Replacement for the J2ME-to-Android bridge's canvas view: shows a Canvas's off-screen bitmap scaled to fit,
// and turns touches and keys into the Canvas's pointer and key events.
package com.lannonia.droidbridge.device.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lannonia.droidbridge.app.MIDLetManager;

import java.util.Properties;

import javax.microedition.lcdui.Canvas;

public class AndroidCanvasUI extends FrameLayout {
    /** The MIDlet's screen: midlet_org_width/height when scale_to_fit is set, else the display's size. */
    public final Bitmap bitmap;
    private final Canvas canvas;
    private final Paint paint = new Paint();
    private final Rect dst = new Rect();
    private View overlay;

    public AndroidCanvasUI(Activity activity, Canvas canvas) {
        super(activity);
        this.canvas = canvas;
        Properties p = MIDLetManager.getInstance().getPreferences();
        Display display = activity.getWindowManager().getDefaultDisplay();
        boolean fit = Boolean.parseBoolean(p.getProperty("scale_to_fit"));
        bitmap = Bitmap.createBitmap(fit ? Integer.parseInt(p.getProperty("midlet_org_width")) : display.getWidth(),
                fit ? Integer.parseInt(p.getProperty("midlet_org_height")) : display.getHeight(), Bitmap.Config.ARGB_8888);
        paint.setFilterBitmap(Boolean.parseBoolean(p.getProperty("scale_to_fit_filter")));
        setWillNotDraw(false);
        setBackgroundColor(0xFF000000);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        int bw = Math.round(bitmap.getWidth() * scale);
        int bh = Math.round(bitmap.getHeight() * scale);
        dst.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
    }

    @Override
    protected void onDraw(android.graphics.Canvas c) {
        synchronized (bitmap) {
            c.drawBitmap(bitmap, null, dst, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = (int) ((e.getX() - dst.left) * bitmap.getWidth() / dst.width());
        int y = (int) ((e.getY() - dst.top) * bitmap.getHeight() / dst.height());
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN || e.getActionMasked() == MotionEvent.ACTION_UP) {
            canvas.dispatchPointer(x, y, e.getActionMasked() == MotionEvent.ACTION_DOWN);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onKey(keyCode, event, true) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return onKey(keyCode, event, false) || super.onKeyUp(keyCode, event);
    }

    private boolean onKey(int keyCode, KeyEvent event, boolean pressed) {
        int code = midpKeyCode(keyCode);
        if (code != 0 && event.getRepeatCount() == 0) {
            canvas.dispatchKey(code, pressed);
        }
        return code != 0;
    }

    // Digits are their characters; d-pad -1..-5; MENU the left soft key -6, BACK the right soft key -7.
    private static int midpKeyCode(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return '0' + keyCode - KeyEvent.KEYCODE_0;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER: return -5;
            case KeyEvent.KEYCODE_MENU: return -6;
            case KeyEvent.KEYCODE_BACK: return -7;
            default: return 0;
        }
    }

    /** Shows v over the canvas at x, y, w, h in MIDlet coordinates; null removes it. */
    public void setOverlayView(View v, int x, int y, int w, int h) {
        post(() -> {
            if (overlay != null) {
                removeView(overlay);
            }
            overlay = v;
            if (v != null) {
                float scale = (float) dst.width() / bitmap.getWidth();
                LayoutParams lp = new LayoutParams(Math.round(w * scale), Math.round(h * scale));
                lp.leftMargin = dst.left + Math.round(x * scale);
                lp.topMargin = dst.top + Math.round(y * scale);
                addView(v, lp);
            }
        });
    }
}
