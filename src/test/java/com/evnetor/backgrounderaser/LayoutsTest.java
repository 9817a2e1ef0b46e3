/*
 * Inflates each listed layout in a bare activity and checks that its root, and the view under each
 * listed id, are instances of the listed view types. Each row is one layout, or several layouts
 * with the same structure, followed by its expected root type and then alternating type cells and
 * id cells.
 */
package com.evnetor.backgrounderaser;

import static com.evnetor.backgrounderaser.R.id.*;
import static com.evnetor.backgrounderaser.R.layout.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.backgrounderaser.customview.NoDefaultSpinner;
import com.facebook.ads.*;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void layoutsHoldTheTypesTheCodeCasts() {
        // A plain Activity only supplies a themed context and a LayoutInflater, so no screen code
        // runs and only the layout XML is checked.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Class<?> V = View.class, IV = ImageView.class, TV = TextView.class, RL = RelativeLayout.class,
                LL = LinearLayout.class, NAL = NativeAdLayout.class;
        // Row: layout(s), root type, then each type and the ids cast to it.
        Object[][] rows = {
            {activity_main, V, NoDefaultSpinner.class, spnSetting, LL, layoutNativeAds},
            {activity_eraser, RL, IV, btn_undo, btn_redo, TV, txt_undo, txt_redo, RL, main_rel,
                inside_cut_lay, outside_cut_lay, layoutBannerAds, LL, lay_threshold_seek,
                lay_offset_seek, lay_lasso_cut, SeekBar.class, offset_seekbar, threshold_seekbar},
            {activity_share, V, RL, tbg, main_rel, ImageButton.class,
                btn_home, NAL, native_banner_ad_container},
            {activity_my_album, V, RecyclerView.class, rclv, NAL, native_banner_ad_container},
            {item_file, V, IV, imageView, TV, tvName, tvDate, NoDefaultSpinner.class, spnOption},
            {item_spinner, TV},
            {instructiondialog, V, Button.class, ok},
            {activity_feather, V, IV, tbg_img, image, SeekBar.class, feather_seekbar},
            {activity_crop, V, CropImageView.class, crop_image_view},
            {new int[] {layout_large_native_ads_fb, layout_large_native_ads_fb_share,
                layout_small_native_ads_fb}, NAL, FrameLayout.class, ad_choices_container,
                MediaView.class, ad_app_icon, ad_media, TV, ad_headline, ad_body, ad_advertiser,
                ad_call_to_action, ad_sponsored_label},
            {new int[] {native_banner_ad_unit, native_banner_ad_unit_large}, LL,
                FrameLayout.class, ad_choices_container, MediaView.class, native_icon_view,
                Button.class, native_ad_call_to_action, TV, native_ad_title,
                native_ad_social_context, native_ad_sponsored_label, ad_body},
        };
        for (Object[] row : rows) {
            // The first cell is either one layout id, boxed as an Integer, or an int[] of layouts
            // that share a structure; a single id is wrapped so both kinds go through the same
            // loop, and the three native-ad layouts are checked by one row.
            for (int layout : row[0] instanceof int[] ? (int[]) row[0] : new int[] {(Integer) row[0]}) {
                // With a null parent the layout's own root element comes back unattached, so its
                // type can be checked directly.
                View root = a.getLayoutInflater().inflate(layout, null);
                assertTrue(((Class<?>) row[1]).isInstance(root));
                // The expected type is View until the first Class cell; each Class cell sets the
                // type for the ids after it until the next one, so in the activity_eraser row
                // btn_undo and btn_redo must be ImageViews and txt_undo a TextView.
                Class<?> type = V;
                for (int i = 2; i < row.length; i++) {
                    if (row[i] instanceof Class) {
                        type = (Class<?>) row[i];
                        continue;
                    }
                    View v = root.findViewById((Integer) row[i]);
                    // findViewById gives null for an id that is absent from the layout, and
                    // isInstance(null) is false, so a missing id fails here as well as a wrong
                    // type.
                    assertTrue(type.isInstance(v));
                    // This check applies only to layoutBannerAds, whose parent must be a
                    // RelativeLayout; for every other id the first clause is already true.
                    assertTrue(v.getId() != layoutBannerAds || v.getParent() instanceof RelativeLayout);
                }
            }
        }
    }
}
