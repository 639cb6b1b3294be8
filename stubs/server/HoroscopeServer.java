/*
 * Stands in for the horoscope API (horoscope.fortune-api.example) that horoscope/net/HoroscopeApi
 * calls: GET /api/demo/v1/fortune/getFortune?constellation=<sign>&timezone=<yyyy-MM-dd> answers
 * {"data": {constellation, timezone, todayFortune, tomorrowFortune, weekFortune, monthFortune,
 * yearFortune}}. Each fortune is HTML put together from phrase tables, picked by a hash of the
 * sign, the period and the period's dates, so another sign, day, week, month or year reads
 * differently, and today's text for a day is tomorrow's text of the day before. An unknown sign or
 * a date that is no yyyy-MM-dd gets HTTP 400 with {"code": 400, "msg": ..., "data": null}.
 */
package server;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

final class HoroscopeServer {

    static final String PATH = "/api/demo/v1/fortune/getFortune";

    private static final String[] SIGNS = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio",
            "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    private static final String[] ELEMENTS = {"fire", "earth", "air", "water"};
    private static final String[][] OPENINGS = {
            {"Your fire burns bright", "A spark of courage lights the way", "Restless energy pushes you forward", "Boldness opens doors"},
            {"Steady ground lies under your feet", "Patience pays off", "Practical choices bring calm", "Slow and sure wins the race"},
            {"Fresh ideas are in the air", "Words come easily", "Curiosity leads you somewhere new", "A lively exchange lifts your mood"},
            {"Your feelings run deep", "Intuition is your best guide", "A quiet moment restores you", "Old memories bring new insight"}};
    private static final String[] LOVE = {"Someone close wants to hear what you really think.",
            "A small gesture of kindness is remembered for a long time.", "Romance favours honesty over grand plans.",
            "Single or not, you are noticed more than you know.", "Make room for a long talk with your partner.",
            "An old friend may turn out to be more than a friend."};
    private static final String[] WORK = {"At work, finish what you started before taking on more.",
            "A colleague offers help; accept it.", "Your careful planning impresses the right people.",
            "Speak up in meetings: your idea is better than you think.", "A delayed answer finally arrives.",
            "Money matters ask for a second look before you sign."};
    private static final String[] ADVICE = {"Take a walk and let your thoughts settle.", "Keep your promises small and keep them all.",
            "Say no to one thing so you can say yes to another.", "Rest counts as progress too.",
            "Write down the plan; it will look clearer on paper.", "Laugh at the little mishaps."};
    private static final String[] COLOURS = {"red", "orange", "gold", "green", "turquoise", "blue", "violet", "silver", "white", "pink"};
    private static final String[] MOODS = {"a gentle", "a lively", "a demanding", "a lucky", "a thoughtful", "a surprising"};

    /** Starts it on the port (0: a free one); the answer is the base URL to give the app. */
    static String start(int port) throws IOException {
        HttpServer server = Http.server(port);
        server.createContext(PATH, HoroscopeServer::handle);
        server.start();
        Servers.started(server);
        return Http.baseUrl(server);
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = Http.query(ex);
        String sign = null;
        for (String s : SIGNS) {
            if (s.equalsIgnoreCase(query.get("constellation"))) sign = s;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        day.setLenient(false);
        Date date;
        try {
            date = day.parse(query.get("timezone") == null ? "" : query.get("timezone"));
        } catch (ParseException e) {
            date = null;
        }
        if (sign == null || date == null) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 400);
            error.addProperty("msg", sign == null ? "unknown constellation: " + query.get("constellation")
                    : "timezone must be a date yyyy-MM-dd: " + query.get("timezone"));
            error.add("data", JsonNull.INSTANCE);
            Http.json(ex, 400, error);
            return;
        }
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.setTime(date);
        JsonObject data = new JsonObject();
        data.addProperty("constellation", sign);
        data.addProperty("timezone", day.format(date));
        data.addProperty("todayFortune", dayFortune(sign, c));
        c.add(Calendar.DATE, 1);
        data.addProperty("tomorrowFortune", dayFortune(sign, c));
        c.add(Calendar.DATE, -1);
        data.addProperty("weekFortune", weekFortune(sign, c));
        data.addProperty("monthFortune", fortune(sign, "month", new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(c.getTime()),
                "this month"));
        data.addProperty("yearFortune", fortune(sign, "year", String.valueOf(c.get(Calendar.YEAR)), "this year"));
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        Http.json(ex, 200, answer);
    }

    private static String dayFortune(String sign, Calendar c) {
        return fortune(sign, "day", new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.ENGLISH).format(c.getTime()), "the day");
    }

    private static String weekFortune(String sign, Calendar c) {
        Calendar start = (Calendar) c.clone();
        start.setFirstDayOfWeek(Calendar.MONDAY);
        start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        if (start.after(c)) start.add(Calendar.DATE, -7);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 6);
        SimpleDateFormat f = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
        return fortune(sign, "week", "week of " + f.format(start.getTime()) + " to " + f.format(end.getTime()), "the week");
    }

    private static String fortune(String sign, String period, String when, String span) {
        int index = Arrays.asList(SIGNS).indexOf(sign);
        int element = index % 4;
        long h = (sign + "|" + period + "|" + when).hashCode() * 0x9E3779B97F4A7C15L;
        String opening = OPENINGS[element][pick(h, 1, 4)];
        int stars = 2 + pick(h, 2, 4);
        StringBuilder sb = new StringBuilder();
        sb.append("<p><b>").append(sign).append(", ").append(when).append("</b></p>");
        sb.append("<p>").append(opening).append(". As a ").append(ELEMENTS[element]).append(" sign, you will find ").append(span)
                .append(" brings ").append(MOODS[pick(h, 3, MOODS.length)]).append(" mood. ")
                .append(LOVE[pick(h, 4, LOVE.length)]).append(' ').append(WORK[pick(h, 5, WORK.length)]).append(' ')
                .append(ADVICE[pick(h, 6, ADVICE.length)]).append("</p>");
        sb.append("<p>Luck: ").append(new String(new char[stars]).replace("\0", "&#9733;"))
                .append(new String(new char[5 - stars]).replace("\0", "&#9734;"))
                .append(" &middot; Lucky number: ").append(1 + pick(h, 7, 99))
                .append(" &middot; Lucky colour: ").append(COLOURS[pick(h, 8, COLOURS.length)]).append("</p>");
        return sb.toString();
    }

    private static int pick(long hash, int salt, int size) {
        long h = (hash ^ (salt * 0xBF58476D1CE4E5B9L)) * 0x94D049BB133111EBL;
        h ^= h >>> 29;
        return (int) Math.floorMod(h, (long) size);
    }
}
