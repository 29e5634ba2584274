/*
 * Runs every AppTest test with native graphics, and adds one test that draws the launched window's
 * decor view into a bitmap and saves it as target/screenshot.png.
 */
package com.jallevo.lottosuperena;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        View view=activity.getWindow().getDecorView();
        Bitmap picture=Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        picture.compress(Bitmap.CompressFormat.PNG,100,new FileOutputStream("target/screenshot.png"));
    }
}
