package app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Need-help button icons are kept in the database as bytes and read back as bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void bytesRoundTripKeepsTheIcon() {
        Bitmap icon = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
        icon.setPixel(3, 4, 0xFFFF0000);
        icon.setPixel(10, 5, 0x800000FF);

        Bitmap back = BitmapUtils.bytesToBitmap(BitmapUtils.bitmapToBytes(icon));

        assertEquals(24, back.getWidth());
        assertEquals(16, back.getHeight());
        assertEquals(0xFFFF0000, back.getPixel(3, 4));
        assertEquals(0x80, back.getPixel(10, 5) >>> 24);
        assertEquals(0, back.getPixel(0, 0));
        assertNull(BitmapUtils.bitmapToBytes(null));
        assertNull(BitmapUtils.bytesToBitmap(null));
    }
}
