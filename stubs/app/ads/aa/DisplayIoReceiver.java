// Stand-in for app.ads.aa.DisplayIoReceiver of the in-house ad mediation SDK (not served by any
// registry): holds the display.io app key the host sets before display.io ads load.
package app.ads.aa;

public class DisplayIoReceiver {

    public static String mKey;
}
