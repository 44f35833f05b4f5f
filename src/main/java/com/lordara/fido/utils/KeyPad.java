/*
 * Decrypts keypad-entered secrets and checks them against password rules. init stores a mode and
 * key in static fields that decrypt and deriveKey read, so init must run before decrypt. NFILTER
 * mode derives an AES key from the stored key through MD5 and byte mixing, MTRANSKEY mode derives
 * a SEED key with PBKDF2, and any other mode returns the input unchanged. In both cipher modes the
 * hex input is parsed into bytes, decrypted, copied into a char array, and the copied plain bytes
 * are zeroed. isContinuous, isRepeated, isSequential and isHashMatching then test such a char
 * array for runs, repeats, sequences and hash matches.
 */
package com.lordara.fido.utils;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.SecretKey;
import com.lordara.cryptox.SecretKeyFactory;
import com.lordara.cryptox.spec.IvParameterSpec;
import com.lordara.cryptox.spec.SecretKeySpec;
import com.lordara.cryptox.util.Base64Util;
import com.lordara.provider.crypto.LordaraProvider;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.spec.PBEKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyPad {
    /**
     * Selected by init and compared against NFILTER and MTRANSKEY in decrypt; the default 0
     * matches neither.
     */
    public static int mode;
    /**
     * Key material set by init; deriveKey and the MTRANSKEY branch of decrypt both read it, so it
     * must be non-null before decrypt runs.
     */
    public static String password;
    public static final int NFILTER = 1;
    public static final int MTRANSKEY = 2;

    // PBKDF2 솔트 자리표시자
    public static final byte[] salt = new byte[20];
    /**
     * Fixed 16-byte IV for the SEED/CBC decryption; its length matches the 16-byte SEED block.
     */
    public static final byte[] iv = {'M', 'o', 'b', 'i', 'l', 'e', 'T', 'r', 'a', 'n', 's', 'K', 'e', 'y', '1', '0'};

    /**
     * XORs the default-charset bytes of two strings position by position; the result has the
     * shorter length, so "abc" against "ab" gives 2 bytes.
     */
    public static byte[] xorBytes(String a, String b) {
        byte[] xuv = new byte[Math.min(a.getBytes().length, b.getBytes().length)];

        for(int k = 0 ; k < a.getBytes().length && k < b.getBytes().length; k++) {
            xuv[k] = (byte) (a.getBytes()[k] ^ b.getBytes()[k]);
            Integer.toHexString(a.getBytes()[k] & 0xff);
            Integer.toHexString(b.getBytes()[k] & 0xff);
            Integer.toHexString(xuv[k] & 0xff);
        }

        return xuv;
    }

    /**
     * ORs two byte arrays; the result has the longer length and positions past the shorter array
     * stay zero, e.g. 3 and 2 bytes give a 3-byte result whose last byte is 0.
     */
    public static byte[] orBytes(byte[] a, byte[] b) {
        byte[] xuv = new byte[Math.max(a.length, b.length)];

        int k = 0;

        for(k = 0 ; k < a.length && k < b.length; k++) {
            xuv[k] = (byte) (a[k] | b[k]);
        }

        return xuv;
    }

    /**
     * ANDs two byte arrays; the result has the longer length and positions past the shorter array
     * stay zero.
     */
    public static byte[] andBytes(byte[] a, byte[] b) {
        byte[] xuv = new byte[Math.max(a.length, b.length)];

        int k = 0;

        for (k = 0; k < a.length && k < b.length; k++) {
            xuv[k] = (byte) (a[k] & b[k]);
        }

        return xuv;
    }

    /**
     * Derives the NFILTER AES key as 32 lowercase hex characters from KeyPad.password; the
     * password must be at least 72 characters, because nine 8-character slices are cut from it and
     * substring throws otherwise.
     */
    public static String deriveKey() throws NoSuchAlgorithmException {
        String password = KeyPad.password;

        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(password.getBytes());
        byte byteData[] = md.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            // Each digest byte is shifted into 0x100..0x1ff and its first hex digit dropped, so
            // every byte yields two digits, e.g. 0x0a gives "10a" then "0a"; the 16 digest bytes
            // give 32 characters.
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }

        String returnKey;
        // The 32-character hex digest XORed with the password keeps only 32 bytes, since xorBytes
        // stops at the shorter input.
        byte[] byteKey = KeyPad.xorBytes(sb.toString(), password);
        returnKey = new String(byteKey);

        /***************************************** password 변환 전처리 ******************************************/
        int i = 0;
        String passwordComp = password;
        String[] password8 = new String[9]; // 비밀번호를 8자리씩 9개로 나눈다
        for(i = 0; i < 9; i++) {
            password8[i] = passwordComp.substring(0, 8);
            passwordComp = passwordComp.substring(8);
        }

        byte[] xor1 = null;
        byte[] or2 = null;
        byte[] xor3 = null;
        byte[] or4 = null;

        // Only even indexes act: slices (0,1) and (2,3) are combined with AND, slices (4,5) and
        // (6,7) with OR.
        for(i = 0; i < 9; i++) {
            switch (i) {
                case 0:
                    xor1 = andBytes(password8[i].getBytes(), password8[i + 1].getBytes());
                    break;
                case 2:
                    or2 = andBytes(password8[i].getBytes(), password8[i + 1].getBytes());
                    break;
                case 4:
                    xor3 = orBytes(password8[i].getBytes(), password8[i + 1].getBytes());
                    break;
                case 6:
                    or4 = orBytes(password8[i].getBytes(), password8[i + 1].getBytes());
                    break;
            }
        }
        // The two AND results are ANDed and the two OR results ORed, each 8 bytes for single-byte
        // characters, then XORed through their string forms into at most 8 bytes.
        xor1 = KeyPad.andBytes(xor1, or2);
        xor3 = KeyPad.orBytes(xor3, or4);
        byte[] second = KeyPad.xorBytes(new String(xor1), new String(xor3));

        md = MessageDigest.getInstance("MD5");
        md.update(second);
        byteData = md.digest();
        sb = new StringBuffer();
        for (i = 0; i < byteData.length; i++) {
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }

        // The first mix is XORed with the hex MD5 of the second mix, then with the 32-character
        // constant, and hashed once more, so the returned key is always 32 hex characters.
        byteKey = KeyPad.xorBytes(returnKey, sb.toString());

        String temp1 = "KEYPAD_SECRET_PLACEHOLDER_32CHAR";
        byte[] xor1Key = KeyPad.xorBytes(temp1, new String(byteKey));

        md = MessageDigest.getInstance("MD5");
        md.update(xor1Key);
        byteData = md.digest();
        sb = new StringBuffer();

        for (int k = 0; k < byteData.length; k++) {
            sb.append(Integer.toString((byteData[k] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * Sets the shared mode and key used by every later decrypt and deriveKey call.
     */
    public static void init(int option, String key) {
        mode = option;
        password = key;
    }

    /**
     * Returns the decrypted characters, or null when either cipher branch throws, since those
     * exceptions are caught and printed.
     */
    public static char[] decrypt(String encData) {
        char[] decryptChar = null;
        byte[] decryptBytes = null;

        if (mode == NFILTER) {
            try {
                String key = KeyPad.deriveKey();

                // The 32 hex characters of the derived key become 32 key bytes, an AES-256 key.
                SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
                SecretKey sk = SecretKeyFactory.getInstance("AES", LordaraProvider.NAME).generateSecret(secretKeySpec);

                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, sk);

                byte[] data = null;
                if (encData != null && !encData.isEmpty()) {
                    // Hex pairs are parsed into bytes, e.g. "0aff" gives 0x0a and 0xff; data stays
                    // null for null or empty input and an odd trailing digit is ignored.
                    data = new byte[encData.length() / 2];
                    for (int i = 0; i < (encData.length() / 2); i++) {
                        data[i] = (byte) Integer.parseInt(encData.substring(i * 2, (i * 2) + 2), 16);
                    }
                }

                decryptBytes = cipher.doFinal(data);

                decryptChar = new char[decryptBytes.length];

                // Each byte is widened to a char and the plain byte cleared, so the decrypted
                // bytes do not remain in the array after the copy.
                for (int i = 0; i < decryptBytes.length; i++) {
                    decryptChar[i] = (char) decryptBytes[i];
                    decryptBytes[i] = 0x0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == MTRANSKEY) {
            try {
                //암호 유도
                byte[] byteKey = KeyPad.password.getBytes();

                String keyString = new String(byteKey);

                char[] password = keyString.toCharArray();

                javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                // PBKDF2 with 1024 iterations and a 128-bit output gives the 16-byte key SEED
                // needs.
                PBEKeySpec spec = new PBEKeySpec(password, KeyPad.salt, 1024, 128);
                javax.crypto.SecretKey tmp = factory.generateSecret(spec);
                byte[] pbe = tmp.getEncoded();


                //복호화
                SecretKeySpec secretKeySpec = new SecretKeySpec(pbe, "SEED");
                SecretKey key = SecretKeyFactory.getInstance("SEED", LordaraProvider.NAME).generateSecret(secretKeySpec);

                IvParameterSpec ivParameterSpec = new IvParameterSpec(KeyPad.iv);

                Cipher cipher = Cipher.getInstance("SEED/CBC/NoPadding", LordaraProvider.NAME);
                cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);

                byte[] data = null;
                if (encData != null && !encData.isEmpty()) {
                    data = new byte[encData.length() / 2];
                    for (int i = 0; i < (encData.length() / 2); i++) {
                        data[i] = (byte) Integer.parseInt(encData.substring(i * 2, (i * 2) + 2), 16);
                    }
                }

                decryptBytes = cipher.doFinal(data);

                // 0이 아닌 바이트 수만큼 앞에서부터 복사하여 패딩 제거
                int index = 0;
                // Every nonzero byte is counted wherever it sits, e.g. "1234" followed by twelve
                // zero bytes gives index 4 and the characters 1234.
                for (int i = 0; i < decryptBytes.length; i++) {
                    if (decryptBytes[i] != 0x0) index++;
                }
                decryptChar = new char[index];
                for (int i = 0; i < index; i++) {
                    decryptChar[i] = (char) decryptBytes[i];
                    decryptBytes[i] = 0x0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // Any other mode, including the default 0 before init, returns the input characters as
            // they are.
            decryptChar = encData.toCharArray();
        }
        return decryptChar;
    }

    /**
     * Returns true when cont equal characters stand next to each other; for "aaab" with cont 3,
     * i=0 matches at j=1 and j=2, idx reaches 2 and it returns true. A cont of 0 or 1 is always
     * false.
     */
    public static boolean isContinuous(char[] encData, int cont) {

        if(cont <= 1) return false;

        int idx = 0;

        for(int i = 0; i <= encData.length - cont; i++) {
            for(int j = i + 1; j < i + cont; j++) {
                if(encData[i] == encData[j]){
                    if(++idx == cont - 1) return true;
                }else {
                    break;
                }
            }
            idx = 0;
        }
        return false;
    }

    /**
     * Returns true when the character at some i occurs at least rept-1 more times anywhere after
     * it, adjacent or not; "abaca" with rept 3 counts the a at indexes 2 and 4 and returns true.
     */
    public static boolean isRepeated(char[] encData, int rept) {
        if(rept <= 1) return false;

        int idx = 0;

        for(int i = 0; i <= encData.length - rept; i++) {
            for(int j = i + 1; j < encData.length; j++) {
                if(encData[i] == encData[j]){
                    if(++idx == rept - 1) return true;
                }else {
                    continue;
                }
            }
            idx = 0;
        }
        return false;
    }

    /**
     * Returns true when some window of seqn characters steps up by one or down by one at every
     * step; a window has seqn-1 steps, so a count reaches seqn-1 only if each step goes the same
     * way, e.g. "3456" or "dcba" with seqn 4, while "3457" fails.
     */
    public static boolean isSequential(char[] encData, int seqn) {
        if(seqn <= 1) return false;

        int idxAsc = 0;
        int idxDesc = 0;

        for(int i = 0; i <= encData.length - seqn; i++) {
            for(int j = i; j < i + seqn - 1; j++) {
                if(encData[j] + 1 == encData[j + 1]){
                    if(++idxAsc == seqn - 1) return true;
                }else {
                    if(encData[j] - 1 == encData[j + 1]) {
                        if (++idxDesc == seqn - 1) return true;
                    }
                }
            }
            idxAsc = 0;
            idxDesc = 0;
        }
        return false;
    }

    /**
     * Slides a window of matchList's length over input, hashes each window with Crypto.hash using
     * firstTime, Base64-encodes it and compares case-insensitively with hashData; a length above
     * input.length leaves the loop unrun and gives false, and a missing key throws JSONException.
     */
    public static boolean isHashMatching(char[] input, String firstTime, JSONObject matchList) throws IOException, JSONException {
        byte[] hashFinal;
        char[] hashPartInput;
        String firstHashResult;

        String encHashStr = matchList.getString("hashData");

        int inputLen = input.length;
        int cmpLen = matchList.getInt("length");

        for(int i = 0; i <= inputLen - cmpLen; i++) {

            hashPartInput = Arrays.copyOfRange(input, i, i+cmpLen);

            //해싱
            hashFinal = Crypto.hash(firstTime, new String(hashPartInput).getBytes());
            //인코딩
            firstHashResult = new String(Base64Util.encode(hashFinal, false));

            //비교
            if(encHashStr.toLowerCase().equals(firstHashResult.toLowerCase())) return  true;
        }
        return false;
    }
}
