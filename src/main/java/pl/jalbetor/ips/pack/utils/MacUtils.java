/*
 * Helpers for MAC strings written as hex digits without colons: they strip colons, left-pad to 12
 * digits, and read or set bit 0x02 of the first byte, the locally administered bit.
 */
package pl.jalbetor.ips.pack.utils;

public class MacUtils {

    public static String removeColons(String mac) {return mac.replace(":","");}

    public static String addMissingZeroes(String mac) {
        int currentLen = mac.length();
        if(currentLen == 12) return mac;
        StringBuilder sb = new StringBuilder(mac);
        // Strings longer than 12 are returned unchanged, and "abc" becomes "000000000abc".
        while(currentLen < 12) { sb.insert(0,"0"); currentLen++;}
        return sb.toString();
    }
    public static boolean extractLocalBit(String mac) {
        String byte1 = mac.substring(0,2);
        int value = Integer.parseInt(byte1, 16);
        // For example, a first byte of "02" gives true and "00" gives false.
        return (value & 0b10) > 0;
    }
    public static String changeLocalBit(String mac, boolean bit) {
        String byte1 = mac.substring(0,2);
        int value = Integer.parseInt(byte1, 16); //HEX
        value = bit? value | 0b10 : value & ~0b10;
        // toHexString drops a leading zero, so clearing the bit on "03" yields "1". The loop then
        // re-pads a 12-digit input, and the output hex is lower-case.
        StringBuilder sb = new StringBuilder(Integer.toHexString(value) + mac.substring(2));
        while(sb.length() < 12) sb.insert(0,"0");
        return sb.toString();
    }

}
