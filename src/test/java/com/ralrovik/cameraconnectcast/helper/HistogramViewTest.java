/*
 * Renders a HistogramView into a 512×100 bitmap under Robolectric's native graphics and reads
 * single pixels back, so the test checks which of the stored histograms is drawn and how bar
 * heights are scaled. Each test first fills the histograms and picks the shown channel, then calls
 * render, which runs measure, layout and draw in that order. With 256 bins across 512 px, pixel x
 * belongs to bin x/2.
 */
package com.ralrovik.cameraconnectcast.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class HistogramViewTest
{
    /**
     * Measures with EXACTLY specs so the view takes exactly the bitmap's 512×100 size; layout
     * gives it those bounds before draw paints into the new bitmap.
     */
    private static Bitmap render(HistogramView view)
    {
        view.measure(View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 512, 100);
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel the view does not paint
        // reads back as 0.
        Bitmap bitmap = Bitmap.createBitmap(512, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsTheChosenChannelScaledToTheTallestBin()
    {
        HistogramView view = new HistogramView(RuntimeEnvironment.getApplication(), null);
        int[] red = new int[256];
        red[100] = 40;
        red[200] = 80;
        int[] full = new int[256];
        full[50] = 10;
        view.setHistogramFull(full);
        view.setHistogramRed(red);
        view.setCurrent(HistogramView.modeRed);
        Bitmap bitmap = render(view);
        // 2 px per bin: bin i covers x = 2i..2i+1. Bin 200 is the tallest and reaches the top; bin
        // 100 is half as tall; the full histogram's bin 50 is not drawn.
        assertEquals(Color.RED, bitmap.getPixel(401, 10));
        // Bin 100 holds 40 of the tallest bin's 80, so its bar is 50 of the 100 px high and covers
        // y = 50..99: y = 60 is inside it and y = 30 is above it. x = 201 is the second pixel of
        // bin 100.
        assertEquals(Color.RED, bitmap.getPixel(201, 60));
        assertEquals(0, bitmap.getPixel(201, 30));
        // x = 100 falls in bin 50, which only the full histogram fills.
        assertEquals(0, bitmap.getPixel(100, 60));
    }
}
