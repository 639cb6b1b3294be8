/*
 * Tests two offer screens built straight from their classes with no intent. SubsMonthActivity
 * launches the subs_year flow from its subscribe view. SubsYearPerMonthActivity moves its texts
 * and selected border between the year and month layouts and buys whichever is selected. In both,
 * a flow that is not paid leaves the screen open, and closing sets RESULT_CANCELED. Only purchases
 * are reset afterwards, and these activities are never destroyed.
 */
package com.sollavex.astrology.horoscope.signs.function;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.billing.TestPurchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sollavex.astrology.horoscope.signs.function.SubsActivityTest.idle;
import static com.sollavex.astrology.horoscope.signs.billing.TestPurchases.lastFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubsOfferActivitiesTest {

    @Before
    public void setUp() throws Exception {
        SubsActivityTest.enableBoundClicks();
    }

    @After
    public void tearDown() throws Exception {
        TestPurchases.reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void monthOfferBuysTheSkuOfItsGroupAndClosesWithoutResult() {
        SubsMonthActivity activity = Robolectric.buildActivity(SubsMonthActivity.class).setup().get();
        idle();

        activity.findViewById(R.id.sub_view).performClick();
        idle();
        assertEquals("subs_year (subs)", lastFlow());
        // The flow went unpaid, so the screen stays open.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.title_settings).performClick();
        // title_settings closes the screen without setting a result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void yearPerMonthCardsSwitchOfferAndBuyThePickedOne() {
        SubsYearPerMonthActivity activity = Robolectric.buildActivity(SubsYearPerMonthActivity.class).setup().get();
        idle();
        assertEquals(activity.getString(R.string.annual_subs_per_year), text(activity, R.id.billing_tips_text));
        assertEquals(activity.getString(R.string.thenbilled_annual), text(activity, R.id.billed_type_text));
        // The border is compared by constant state rather than by drawable instance. The year
        // layout's state at start is taken as the selected border.
        Object yearBorder = activity.findViewById(R.id.sub_year_layout).getBackground().getConstantState();

        activity.findViewById(R.id.sub_month_layout).performClick();
        idle();
        assertEquals(activity.getString(R.string.monthly_subscription), text(activity, R.id.billing_tips_text));
        assertEquals(activity.getString(R.string.thenbilled_monthly), text(activity, R.id.billed_type_text));
        // After the tap the selected border belongs to the month layout, and the year layout has
        // lost it.
        assertEquals(yearBorder, activity.findViewById(R.id.sub_month_layout).getBackground().getConstantState());
        assertNotEquals(yearBorder, activity.findViewById(R.id.sub_year_layout).getBackground().getConstantState());

        activity.findViewById(R.id.sub_view).performClick();
        idle();
        // With the month layout selected, the subscribe view buys the monthly SKU.
        assertEquals("subs_month (subs)", lastFlow());
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
