package pl.jalbetor.lib.util.log;

/**
 * Output backend for log lines; JavaLogSystem implements it with the standard streams.
 */
public interface LogSystem {
    /**
     * Returns some useful information about environment.
     *
     * Examples:
     * [2745(test-preview 2745)2129, F6932216, T21240432, M267386880, Seer] onGeofenceTransition:49
     * [3092(pl.jalbetor.  pl.jalbetor.appcom.hapi.demo3092)69, F21466960, T68820208, M536870912, Seer] onCreate:91
     *
     * @return  formatted, human readable message with app info
     */
    String getInfo();

    int d(String tag, String msg);

    int e(String tag, String msg);

    int i(String tag, String msg);

    int v(String tag, String msg);

    int w(String tag, String msg);
}
