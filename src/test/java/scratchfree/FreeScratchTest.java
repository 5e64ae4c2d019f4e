package scratchfree;

import android.graphics.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeScratchTest {
    @Test
    public void t() {
        Bitmap mask = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), com.dravotor.retricacamera.R.drawable.plain);
        System.out.println("mask " + mask.getWidth() + " " + Integer.toHexString(mask.getPixel(5,5)) + " " + mask.getConfig());
        Bitmap base = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.rgb(200,100,50));
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Paint blend = new Paint(Paint.FILTER_BITMAP_FLAG);
        blend.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        new Canvas(result).drawBitmap(mask, null, new Rect(0, 0, 100, 100), blend);
        System.out.println("res " + Integer.toHexString(result.getPixel(50,50)));
    }
}
