/*
 * Checks that each listed view binding class can inflate its layout. It finds the static
 * inflate(LayoutInflater, ViewGroup, boolean) method on each class by reflection, calls it with no
 * parent and attach set to false, and asserts that the returned root is non-null.
 */
package com.lemon.instawizard;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.lemon.instawizard.databinding.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        // The inflater comes from a fully set-up MainActivity, so layouts inflate with that
        // activity's theme and resources.
        LayoutInflater inflater = Robolectric.buildActivity(MainActivity.class).setup().get().getLayoutInflater();
        Class<?>[] bindings = {BuyCreditsBinding.class, ChatForumBinding.class, FaqBinding.class,
                FlexservicesBinding.class, FloatingviewBinding.class, ForumSubchatBinding.class,
                FragmentChartsBinding.class, FragmentChatBinding.class, FragmentProfileBinding.class,
                FragmentSettingsBinding.class, TransparentAdjustBinding.class, TransparentContactusBinding.class,
                TransparentDeleteallBinding.class, TransparentForgotpassBinding.class, TransparentInfoBinding.class,
                TransparentKeywordmeaningBinding.class};
        for (Class<?> b : bindings) {
            // invoke gets a null receiver because inflate is static; with a null parent and attach
            // false, the root comes back detached. A missing method, or an exception thrown while
            // inflating, fails the test through the thrown exception.
            ViewBinding binding = (ViewBinding) b.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, null, false);
            // The class's simple name is the assertion message, so a failure names the binding.
            assertNotNull(b.getSimpleName(), binding.getRoot());
        }
    }
}
