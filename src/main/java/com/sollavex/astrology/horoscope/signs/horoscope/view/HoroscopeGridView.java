/*
 * Grid of the twelve zodiac signs that builds its own item list and hands it to a HoroscopeAdapter
 * for display. Construction only fills the list; initAdapter creates the adapter and must run
 * before selectItem, setSelectIconBackRes, selectAll or getItemLocation, each of which
 * dereferences it without a check. Single selection and the icon background are passed on to the
 * adapter, while selectAll marks the items directly and then asks the adapter to refresh.
 * Measuring hands the base grid an unbounded height, so the grid is sized to all of its rows.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.GridView;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;
import com.sollavex.astrology.horoscope.signs.horoscope.adapter.HoroscopeAdapter;

import java.util.ArrayList;
import java.util.List;

public class HoroscopeGridView extends GridView {

    /**
     * Null until initAdapter runs; every later public method reads it directly.
     */
    private HoroscopeAdapter adapter;
    /**
     * Sign items in display order; this same list is given to the adapter and is walked by
     * selectAll.
     */
    private List<HoroscopeAdapter.SignItem> items = new ArrayList<>();

    /**
     * Each of the three constructors adds the same twelve items in the same order, so index 0 is
     * Aries and index 11 is Pisces whichever constructor builds the view; positions given to
     * selectItem and getItemLocation index into this order.
     */
    public HoroscopeGridView(Context context) {
        super(context);

        //初始化item数据
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_aries, R.drawable.vip_icon_aries, "Aries", "03/21 - 04/19"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_taurus, R.drawable.vip_icon_taurus, "Taurus", "04/20 - 05/20"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_gemini, R.drawable.vip_icon_gemini, "Gemini", "05/21 - 06/20"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_cancer, R.drawable.vip_icon_cancer, "Cancer", "06/21 - 07/22"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_leo, R.drawable.vip_icon_leo, "Leo", "07/23 - 08/22"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_virgo, R.drawable.vip_icon_virgo, "Virgo", "08/23 - 09/22"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_libra, R.drawable.vip_icon_libra, "Libra", "09/23 - 10/22"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_acrab, R.drawable.vip_icon_acrab, "Scorpio", "10/23 - 11/21"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_sagittarius, R.drawable.vip_icon_sagittarius, "Sagittarius", "11/22 - 12/21"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_capricornus, R.drawable.vip_icon_capricornus, "Capricornus", "12/22 - 01/19"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_aquarius, R.drawable.vip_icon_aquarius, "Aquarius", "01/20 - 02/18"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_pisces, R.drawable.vip_icon_pisces, "Pisces", "02/19 - 03/20"));
    }

    public HoroscopeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化item数据
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_aries, R.drawable.vip_icon_aries, "Aries", "03/21 - 04/19"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_taurus, R.drawable.vip_icon_taurus, "Taurus", "04/20 - 05/20"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_gemini, R.drawable.vip_icon_gemini, "Gemini", "05/21 - 06/20"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_cancer, R.drawable.vip_icon_cancer, "Cancer", "06/21 - 07/22"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_leo, R.drawable.vip_icon_leo, "Leo", "07/23 - 08/22"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_virgo, R.drawable.vip_icon_virgo, "Virgo", "08/23 - 09/22"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_libra, R.drawable.vip_icon_libra, "Libra", "09/23 - 10/22"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_acrab, R.drawable.vip_icon_acrab, "Scorpio", "10/23 - 11/21"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_sagittarius, R.drawable.vip_icon_sagittarius, "Sagittarius", "11/22 - 12/21"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_capricornus, R.drawable.vip_icon_capricornus, "Capricornus", "12/22 - 01/19"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_aquarius, R.drawable.vip_icon_aquarius, "Aquarius", "01/20 - 02/18"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_pisces, R.drawable.vip_icon_pisces, "Pisces", "02/19 - 03/20"));
    }

    public HoroscopeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //初始化item数据
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_aries, R.drawable.vip_icon_aries, "Aries", "03/21 - 04/19"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_taurus, R.drawable.vip_icon_taurus, "Taurus", "04/20 - 05/20"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_gemini, R.drawable.vip_icon_gemini, "Gemini", "05/21 - 06/20"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_cancer, R.drawable.vip_icon_cancer, "Cancer", "06/21 - 07/22"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_leo, R.drawable.vip_icon_leo, "Leo", "07/23 - 08/22"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_virgo, R.drawable.vip_icon_virgo, "Virgo", "08/23 - 09/22"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_libra, R.drawable.vip_icon_libra, "Libra", "09/23 - 10/22"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_acrab, R.drawable.vip_icon_acrab, "Scorpio", "10/23 - 11/21"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_sagittarius, R.drawable.vip_icon_sagittarius, "Sagittarius", "11/22 - 12/21"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_capricornus, R.drawable.vip_icon_capricornus, "Capricornus", "12/22 - 01/19"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_aquarius, R.drawable.vip_icon_aquarius, "Aquarius", "01/20 - 02/18"));
        items.add(new HoroscopeAdapter.SignItem(R.drawable.icon_pisces, R.drawable.vip_icon_pisces, "Pisces", "02/19 - 03/20"));
    }

    /**
     * Each call builds a new adapter over the current items, passes isHoroscope through unchanged
     * and installs it, replacing any adapter set earlier.
     */
    public void initAdapter(boolean isHoroscope) {
        adapter = new HoroscopeAdapter(getContext(), items, isHoroscope);
        setAdapter(adapter);
    }

    /**
     * pos is an index into items, for example 4 for Leo; how the selection is shown is left to the
     * adapter.
     */
    public void selectItem(int pos) {
        adapter.setSelectedItem(pos);
    }

    public void setSelectIconBackRes(@DrawableRes int res) {
        adapter.setSelectIconBackRes(res);
    }

    /**
     * Marks the item objects themselves rather than going through setSelectedItem, so
     * notifyDataSetChanged is needed before the grid rebinds its cells with the new state.
     */
    public void selectAll() {
        for(HoroscopeAdapter.SignItem item : items) {
            item.setSelected(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the on-screen top-left of the item icon at pos as {x, y}. It depends on the adapter
     * holding a view holder at that index, so call it only after the grid has laid out its cells.
     */
    public int[] getItemLocation(int pos) {
        // getLocationOnScreen fills index 0 with x and index 1 with y, in pixels relative to the
        // screen rather than to this grid.
        int[] location = new int[2];
        adapter.getViewHolders().get(pos).getIcon().getLocationOnScreen(location);
        LogUtil.logDebug("LoveMatch", "x:"+location[0]+" y:"+location[1]);
        return location;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so a size must fit in the remaining 30;
        // Integer.MAX_VALUE >> 2 is 536870911, which fits. With AT_MOST and that bound, GridView
        // measures the height of all its rows instead of stopping at the height the parent offers.
        int expandMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandMeasureSpec);
    }
}
