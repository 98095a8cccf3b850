package app.util;

import android.widget.ImageView;

import com.tordevia.tangshan.R;

/**
 * 图片设置
 */
public class ImageUtil {

    /**
     * 显示“请将卡片贴近手机”图片
     */
    public static void setupSwipeCard(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.swipe_card);
        }
    }
}
