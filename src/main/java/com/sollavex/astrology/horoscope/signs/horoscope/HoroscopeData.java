/*
 * Static table of the twelve zodiac signs, built once when the class is loaded. signs holds each
 * sign's id, drawables, name and date text. whiteIcons repeats the white icons in the same order.
 * dateRanges holds thirteen start/end dates in DateUtil's current year, which
 * SelectHoroscopeActivity scans to map a birth date to a sign index. findSignById looks a sign up
 * by its id.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;
import com.sollavex.astrology.horoscope.signs.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HoroscopeData {

    private static final String TAG = "HoroscopeData";

    /**
     * Sign ids run 0 to 11 and equal each entry's position in the list, so an id can also serve as
     * an index into this list and whiteIcons.
     */
    public static final ArrayList<HoroscopeResource> signs = new ArrayList<>();

    /**
     * Same order as signs, so whiteIcons.get(i) is the white icon of the sign with id i.
     */
    public static final ArrayList<Integer> whiteIcons = new ArrayList<>();

    /**
     * Holds thirteen entries, not twelve: Capricorn crosses the year end and so takes index 9
     * (12/22 to next 01/01) and index 10 (01/01 to 01/20). Callers must subtract one from any
     * index above 9. For example, 02/01 matches index 11 and maps to sign 10, Aquarius.
     */
    public static final ArrayList<HoroscopeDate> dateRanges = new ArrayList<>();

    static {
        signs.add(new HoroscopeResource(0, R.drawable.aries,
                R.drawable.aries_vip,
                R.drawable.icon_aries_blue,
                R.drawable.icon_aries_blue_vip,
                R.drawable.icon_aries_white,
                "Aries", "03/21 - 04/19"));
        signs.add(new HoroscopeResource(1, R.drawable.taurus, R.drawable.taurus_vip, R.drawable.icon_taurus_blue, R.drawable.icon_taurus_blue_vip, R.drawable.icon_taurus_white, "Taurus","04/20 - 05/20"));
        signs.add(new HoroscopeResource(2, R.drawable.gemini, R.drawable.gemini_vip, R.drawable.icon_gemini_blue, R.drawable.icon_gemini_blue_vip, R.drawable.icon_gemini_white, "Gemini","05/21 - 06/20"));
        signs.add(new HoroscopeResource(3, R.drawable.cancer, R.drawable.cancer_vip, R.drawable.icon_cancer_blue, R.drawable.icon_cancer_blue_vip, R.drawable.icon_cancer_white, "Cancer","06/21 - 07/22"));
        signs.add(new HoroscopeResource(4, R.drawable.leo, R.drawable.leo_vip, R.drawable.icon_leo_blue, R.drawable.icon_leo_blue_vip, R.drawable.icon_leo_white, "Leo", "07/23 - 08/22"));
        signs.add(new HoroscopeResource(5, R.drawable.virgo, R.drawable.virgo_vip, R.drawable.icon_virgo_blue, R.drawable.icon_virgo_blue_vip, R.drawable.icon_virgo_white, "Virgo","08/23 - 09/22"));
        signs.add(new HoroscopeResource(6, R.drawable.libra, R.drawable.libra_vip, R.drawable.icon_libra_blue, R.drawable.icon_libra_blue_vip, R.drawable.icon_libra_white, "Libra","09/23 - 10/22"));
        signs.add(new HoroscopeResource(7, R.drawable.scorpio, R.drawable.scorpio_vip, R.drawable.icon_acrab_blue, R.drawable.icon_acrab_blue_vip, R.drawable.icon_acrab_white, "Scorpio", "10/23 - 11/21"));
        signs.add(new HoroscopeResource(8, R.drawable.sagittarius, R.drawable.sagittarius_vip, R.drawable.icon_sagittarius_blue, R.drawable.icon_sagittarius_blue_vip, R.drawable.icon_sagittarius_white, "Sagittarius","11/22 - 12/21"));
        signs.add(new HoroscopeResource(9, R.drawable.capricorn, R.drawable.capricorn_vip, R.drawable.icon_capricornus_blue, R.drawable.icon_capricornus_blue_vip, R.drawable.icon_capricornus_white, "Capricorn","12/22 - 01/19"));
        signs.add(new HoroscopeResource(10, R.drawable.aquarius, R.drawable.aquarius_vip, R.drawable.icon_aquarius_blue, R.drawable.icon_aquarius_blue_vip, R.drawable.icon_aquarius_white, "Aquarius","1/20 - 02/18"));
        signs.add(new HoroscopeResource(11, R.drawable.pisces, R.drawable.pisces_vip, R.drawable.icon_pisces_blue, R.drawable.icon_pisces_blue_vip, R.drawable.icon_pisces_white, "Pisces", "2/19 - 03/20"));

        whiteIcons.add(R.drawable.icon_aries_white);
        whiteIcons.add(R.drawable.icon_taurus_white);
        whiteIcons.add(R.drawable.icon_gemini_white);
        whiteIcons.add(R.drawable.icon_cancer_white);
        whiteIcons.add(R.drawable.icon_leo_white);
        whiteIcons.add(R.drawable.icon_virgo_white);
        whiteIcons.add(R.drawable.icon_libra_white);
        whiteIcons.add(R.drawable.icon_acrab_white);
        whiteIcons.add(R.drawable.icon_sagittarius_white);
        whiteIcons.add(R.drawable.icon_capricornus_white);
        whiteIcons.add(R.drawable.icon_aquarius_white);
        whiteIcons.add(R.drawable.icon_pisces_white);
        // The year is fixed when the class loads. All ranges keep that year while the process
        // lives, even if the calendar year changes.
        String currentYear = DateUtil.getCurrentYear();
        try {
            dateRanges.add(new HoroscopeDate(new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/03/21"), new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/04/20")));
            dateRanges.add(new HoroscopeDate(new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/04/20"), new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/05/21")));
            dateRanges.add(new HoroscopeDate(new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/05/21"), new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/06/21")));
            dateRanges.add(new HoroscopeDate(new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/06/21"), new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/07/23")));
            dateRanges.add(new HoroscopeDate(new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/07/23"), new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/08/23")));
            dateRanges.add(new HoroscopeDate(new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/08/23"), new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/09/23")));
            dateRanges.add(new HoroscopeDate(new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/09/23"), new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/10/23")));
            dateRanges.add(new HoroscopeDate(new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/10/23"), new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/11/22")));
            dateRanges.add(new HoroscopeDate(new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/11/22"), new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/12/22")));
            // The end is 01/01 of the following year. For a current year of 2030 this range runs
            // from 2030/12/22 up to, but not including, 2031/01/01.
            dateRanges.add(new HoroscopeDate(new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/12/22"), new SimpleDateFormat("yyyy/MM/dd").parse((Integer.valueOf(currentYear) + 1) + "/01/01")));
            // This second Capricorn range covers the start of the same current year, so a January
            // birthday in that year is still matched.
            dateRanges.add(new HoroscopeDate(new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/01/01"), new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/01/20")));
            dateRanges.add(new HoroscopeDate(new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/01/20"), new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/02/19")));
            dateRanges.add(new HoroscopeDate(new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/02/19"), new SimpleDateFormat("yyyy/MM/dd").parse(currentYear + "/03/21")));
        } catch (ParseException e) {
            // A parse failure is only logged. Ranges added before it stay in the list and the
            // later ones are missing, so lookups can find no match.
            LogUtil.logError(TAG, e);
        }
    }

    /**
     * Linear scan over the twelve signs comparing getResourceId with the given id. It returns the
     * first match, or null when no sign has that id.
     */
    public static HoroscopeResource findSignById(int signId) {
        for (HoroscopeResource sign : signs) {
            if (sign.getResourceId() == signId) {
                return sign;
            }
        }
        return null;
    }

}
