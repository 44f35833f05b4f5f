/*
 * Computes a fixed-length message digest from a 256-byte block compression function over a 16-word
 * chaining value, with the initial value and output length supplied per subclass. Input bytes
 * collect in block, and each full block runs through compress: msgExpansion derives 29
 * sixteen-word sub-messages into msg, 28 step rounds mix them into cv through the scratch array
 * tcv and wordPermutation, and the last sub-message is XORed in. _engineDigest pads the final
 * partial block, compresses it, folds cv's two halves into 64 bytes, then resets the state. The
 * arrays are per-instance mutable state, so one instance serves one hash at a time.
 */
package com.lordara.provider.crypto.md;

import com.lordara.cryptox.MessageDigest;
import com.lordara.cryptox.util.ByteConverter;

import java.util.Arrays;

public abstract class LSH512 extends MessageDigest {
    /**
     * Number of step rounds; compress performs them as 14 even/odd pairs and uses the values below
     * as literals rather than reading these constants.
     */
    private static final int NUMSTEP = 28;
    private static final int BLOCKSIZE = 256;
    private static final int ALPHA_ODD = 7;
    private static final int ALPHA_EVEN = 23;
    private static final int BETA_ODD = 3;
    private static final int BETA_EVEN = 59;
    private static final long[] STEP;
    private static final int[] GAMMA;
    /**
     * Requested digest length in bits; the output holds at most 64 bytes, so values up to 512 fit.
     */
    private int outlenbits;
    /**
     * Chaining value of 16 words, rewritten in full by every step and seeded from getIVValue.
     */
    private long[] cv;
    /**
     * Scratch output of step, needed because wordPermutation reads all 16 words while it writes
     * cv.
     */
    private long[] tcv;
    /**
     * 29 sub-messages of 16 words each (29 * 16 = 464); indices 0..447 feed the 28 steps and
     * 448..463 are XORed in at the end.
     */
    private long[] msg;
    private byte[] block;
    /**
     * Count of buffered bits, not bytes; the update logic keeps it a multiple of 8 and below 2048.
     */
    private int boff;

    public LSH512(String algorithm, int outlenbits) {
        super(algorithm);
        this.outlenbits = outlenbits;
        this.cv = new long[16];
        this.tcv = new long[16];
        this.msg = new long[464];
        this.block = new byte[256];
        this.initIV();
    }

    /**
     * Even steps take rotations 23/59 and odd steps 7/3, so sub-messages 0..27 are consumed in
     * order before sub-message 28 finishes the block.
     */
    private void compress(byte[] data, int offset) {
        this.msgExpansion(data, offset);

        for(int i = 0; i < 14; ++i) {
            this.step(2 * i + 0, 23, 59);
            this.step(2 * i + 1, 7, 3);
        }

        for(int j = 0; j < 16; ++j) {
            this.cv[j] ^= this.msg[j + 448];
        }

    }

    /**
     * getIVValue must return at least 16 words, since cv.length words are copied; null aborts with
     * a RuntimeException.
     */
    private void initIV() {
        this.boff = 0;
        long[] ivvalue = this.getIVValue();
        if (ivvalue == null) {
            throw new RuntimeException("Invalid hash iv null");
        } else {
            System.arraycopy(ivvalue, 0, this.cv, 0, this.cv.length);
        }
    }

    /**
     * Reads the 256 input bytes into msg[0..31] as 32 words, then builds each later sub-message
     * word j as word j of the previous sub-message plus a permuted word of the one before that.
     */
    private void msgExpansion(byte[] data, int offset) {
        ByteConverter.toU64(data, offset, this.msg, 0, 32);

        // The second operand is (i-2)*16 plus an index from the order
        // 3,2,0,1,7,4,5,6,11,10,8,9,15,12,13,14; for example i = 2, j = 0 gives msg[32] = msg[16]
        // + msg[3].
        for(int i = 2; i <= 28; ++i) {
            this.msg[i * 16 + 0] = this.msg[i * 16 + 0 - 16] + this.msg[i * 16 - 29];
            this.msg[i * 16 + 1] = this.msg[i * 16 + 1 - 16] + this.msg[i * 16 - 30];
            this.msg[i * 16 + 2] = this.msg[i * 16 + 2 - 16] + this.msg[i * 16 - 32];
            this.msg[i * 16 + 3] = this.msg[i * 16 + 3 - 16] + this.msg[i * 16 - 31];
            this.msg[i * 16 + 4] = this.msg[i * 16 + 4 - 16] + this.msg[i * 16 - 25];
            this.msg[i * 16 + 5] = this.msg[i * 16 + 5 - 16] + this.msg[i * 16 - 28];
            this.msg[i * 16 + 6] = this.msg[i * 16 + 6 - 16] + this.msg[i * 16 - 27];
            this.msg[i * 16 + 7] = this.msg[i * 16 + 7 - 16] + this.msg[i * 16 - 26];
            this.msg[i * 16 + 8] = this.msg[i * 16 + 8 - 16] + this.msg[i * 16 - 21];
            this.msg[i * 16 + 9] = this.msg[i * 16 + 9 - 16] + this.msg[i * 16 - 22];
            this.msg[i * 16 + 10] = this.msg[i * 16 + 10 - 16] + this.msg[i * 16 - 24];
            this.msg[i * 16 + 11] = this.msg[i * 16 + 11 - 16] + this.msg[i * 16 - 23];
            this.msg[i * 16 + 12] = this.msg[i * 16 + 12 - 16] + this.msg[i * 16 - 17];
            this.msg[i * 16 + 13] = this.msg[i * 16 + 13 - 16] + this.msg[i * 16 - 20];
            this.msg[i * 16 + 14] = this.msg[i * 16 + 14 - 16] + this.msg[i * 16 - 19];
            this.msg[i * 16 + 15] = this.msg[i * 16 + 15 - 16] + this.msg[i * 16 - 18];
        }

    }

    /**
     * Left rotation; rot must be 0..63, and rot 0 still returns value because Java masks the shift
     * count of 64 down to 0.
     */
    private static long rol64(long value, int rot) {
        return value << rot | value >>> 64 - rot;
    }

    /**
     * Each of the 8 lanes pairs cv[i] and cv[i+8] with sub-message iter, adds them, rotates by
     * alpha and adds STEP[i + 8 * iter], then adds and rotates by beta; the two results land in
     * tcv[i] and tcv[i+8].
     */
    private void step(int iter, int alpha, int beta) {
        for(int i = 0; i < 8; ++i) {
            long msglsb = this.cv[i + 0] ^ this.msg[i + 0 + iter * 16];
            long msgmsb = this.cv[i + 8] ^ this.msg[i + 8 + iter * 16];
            long temp = msglsb + msgmsb;
            temp = rol64(temp, alpha) ^ STEP[i + 8 * iter];
            long temp2 = msgmsb + temp;
            temp2 = rol64(temp2, beta);
            this.tcv[i + 0] = temp + temp2;
            // Lane i rotates its upper word by GAMMA[i], so lane 0 is unrotated and lane 1 rotates
            // by 16.
            this.tcv[i + 8] = rol64(temp2, GAMMA[i]);
        }

        this.wordPermutation();
    }

    /**
     * Fixed shuffle of the 16 words of tcv back into cv, feeding the next step.
     */
    private void wordPermutation() {
        this.cv[0] = this.tcv[6];
        this.cv[1] = this.tcv[4];
        this.cv[2] = this.tcv[5];
        this.cv[3] = this.tcv[7];
        this.cv[4] = this.tcv[12];
        this.cv[5] = this.tcv[15];
        this.cv[6] = this.tcv[14];
        this.cv[7] = this.tcv[13];
        this.cv[8] = this.tcv[2];
        this.cv[9] = this.tcv[0];
        this.cv[10] = this.tcv[1];
        this.cv[11] = this.tcv[3];
        this.cv[12] = this.tcv[8];
        this.cv[13] = this.tcv[11];
        this.cv[14] = this.tcv[10];
        this.cv[15] = this.tcv[9];
    }

    @Override
    protected byte[] _engineDigest() {
        // boff counts bits, so off is the byte index of the first unused position; it stays below
        // 256 because update never leaves a full block buffered.
        int off = this.boff >> 3;
        int bitoff = this.boff & 7;
        if (bitoff > 0) {
            byte[] tmp = this.block;
            tmp[off] = (byte)(tmp[off] | (byte)(1 << 7 - bitoff));
        } else {
            // Whole-byte input: the padding marker is a single top bit, 0x80, in the next free
            // byte.
            this.block[off] = -128;
        }

        byte[] buf = this.block;
        // Zeroes everything after the marker so stale bytes from earlier blocks cannot enter the
        // last compression.
        Arrays.fill(buf, off + 1, buf.length, (byte)0);
        this.compress(this.block, 0);
        long[] tohash = new long[8];

        // Folds the two halves of cv into 8 words, giving 64 bytes of possible output.
        for(int i = 0; i < 8; ++i) {
            tohash[i] = this.cv[i] ^ this.cv[i + 8];
        }

        // The folded words are captured before the reset, so clearing cv here does not change the
        // result.
        this.engineReset();
        // Rounds the bit length up to whole bytes: 384 gives 48, while 260 gives 33.
        int byteoutlen = this.outlenbits >> 3;
        bitoff = this.outlenbits & 7;
        if (bitoff > 0) {
            ++byteoutlen;
        }

        byte[] out = new byte[byteoutlen];

        for(int i = 0; i < out.length; ++i) {
            // Bytes are taken low byte first within each word: i = 9 reads word 1 shifted right by
            // 8.
            out[i] = (byte)((int)(tohash[i >> 3] >> (i << 3 & 63)));
        }

        if (bitoff > 0) {
            // Keeps only the top bitoff bits of the last byte; for 260 bits bitoff is 4 and the
            // mask is 0xF0.
            out[out.length - 1] = (byte)((255 << 8 - bitoff) & out[out.length - 1]);
        }

        return out;
    }

    @Override
    protected int _engineGetDigestLength() {
        // Rounds down, so 260 bits reports 32 bytes while _engineDigest returns 33.
        return this.outlenbits / 8;
    }

    @Override
    protected void _engineReset() {
        if (this.tcv != null) {
            Arrays.fill(this.tcv, 0L);
        }

        if (this.msg != null) {
            Arrays.fill(this.msg, 0L);
        }

        if (this.block != null) {
            Arrays.fill(this.block, (byte)0);
        }

        // cv is not cleared above because initIV overwrites all of it and sets boff to 0.
        this.initIV();
    }

    @Override
    protected void _engineUpdate(byte b) {
        // Wraps the byte so it takes the same buffering path as array input.
        byte[] tmp = new byte[]{b};
        this.engineUpdate(tmp, 0, 1);
    }

    @Override
    protected void _engineUpdate(byte[] data, int offset, int length) {
        // Only an empty or null array is skipped; a length of 0 on a non-empty array passes
        // through every branch without changing state.
        if (data == null || data.length == 0) {
            return;
        }

        // length is given in bytes; it is handled internally as a bit length
        int bitlen = length * 8;
        int datalen = bitlen >> 3;
        int bitbuflen = bitlen & 7;
        int boff = this.boff >> 3;
        int bitboff = this.boff & 7;
        if (bitboff > 0) {
            throw new IllegalArgumentException("bit level update is not allowed");
        }

        int need = this.block.length - boff;
        // Tops up a partly filled block first, so buffered bytes keep their order before the
        // caller's data.
        if (boff > 0 && datalen >= need) {
            System.arraycopy(data, offset, this.block, boff, need);
            this.compress(this.block, 0);
            this.boff = 0;
            datalen -= need;
            offset += need;
        }

        // Full blocks are compressed straight from the caller's array without copying into block.
        while(datalen >= this.block.length) {
            this.compress(data, offset);
            this.boff = 0;
            offset += this.block.length;
            datalen -= this.block.length;
        }

        // Any remainder, under 256 bytes, stays buffered for the next update or for the final
        // padding.
        if (datalen > 0) {
            System.arraycopy(data, offset, this.block, this.boff >> 3, datalen);
            this.boff += datalen << 3;
            offset += datalen;
        }

        // bitlen is always length * 8 here, so bitbuflen is 0 and this branch does not run for
        // byte input.
        if (bitbuflen > 0) {
            byte mask = (byte)(255 ^ 255 >> bitbuflen);
            this.block[this.boff >> 3] = (byte)(data[offset] & mask);
            this.boff += bitbuflen;
        }

    }

    /**
     * Supplies the 16-word initial chaining value; each call to initIV reads it again.
     */
    protected abstract long[] getIVValue();

    static {
        // 8 constants per step, indexed as lane + 8 * step, so the 28 steps read indices 0..223.
        STEP = new long[]{-7527693643365705686L, -5035083124271340715L, -4244182054441640957L, -7345431102947911759L, -270820113377548245L, 180809222287086599L, 8787315242624788215L, -2923656467489884674L, 2290861394516558529L, -2744277778065950449L, -2396887642638180408L, -6207897939239057077L, 4186207156808307751L, -8872262093347398903L, 7837240362005274224L, 4936794877191255253L, -1544431967950109728L, -4303114161986303768L, -7257569725597161306L, -9009780045416229644L, 5944083024581098337L, 7224907149702882445L, 3475669001014349532L, -4069057647806461415L, 8909353858431935690L, 904304792093028780L, -2074268033805742271L, 8776281615432485238L, -3450420800550511437L, -6320013971023924751L, 7803217722629352204L, 5716596715183858656L, 2307676477023072069L, -7401341390315774536L, 1868693449501233444L, 5001598173583409135L, -1314430203422961533L, -930112066708118631L, -5268149318597609608L, -6574170094512454609L, 2777044236223870053L, -2130097719070239151L, 638870605368653117L, -5861354548732465356L, -5767168952929184656L, 768871814237683084L, -7302057498788401106L, 7538740491577914323L, -5722650165137909365L, 5967208410235086899L, -1830951083642113467L, 6264895019939636194L, -6422895006036327137L, -5314128551720515178L, 4939118329755180744L, 548178596021061435L, 5018433456321422651L, 2492803312524548997L, 9060917420425181227L, 5211285711755511352L, -8923793991185980219L, -671976337665580980L, -3471930338877610228L, -6692053412263624126L, -1534686885062991744L, -4985591261025214297L, 4366023761868071848L, -7311889459630850432L, -6018790594812515767L, -6677222116668347070L, -6842381553487350821L, -4310528096763099931L, -7032903913288294038L, -8471612997521012639L, -3183281696188183580L, 2412304393245703962L, 2697319324785783797L, -498885128776896539L, -6051372243841757316L, -1001076445543585111L, 324613508444490760L, -488739665173157397L, -6446656677142908745L, -7227069441978836677L, -7765208331016525542L, 913730420304451038L, -5676164475729294296L, 977770527232349339L, -8808048698313632756L, 3521114566465410532L, 3416200608132098141L, 5764304856103687382L, -3410181110615489618L, -4978954939980254230L, -1481488439374056231L, -6967391533219942488L, 5281005599671230609L, 1035983969842477588L, -7480159248109255284L, 5686822121883527973L, 9027170109877645950L, -6766078488966275420L, 6639096628768132804L, -1285448887698712505L, -7840622339000552998L, 7993463217583017506L, -3939543098285239772L, 4220503501012111475L, -4307035048848494341L, -4888228735634930874L, 9147378812131382048L, 1681029188202815541L, -4344837088800994195L, 6731454737075269776L, 2108347794718717677L, -3688500588750896211L, -103363131489948481L, -1896188045927724542L, 8139857356652131230L, 7749387672803906892L, 8628256674427140656L, -4010075500353519379L, 6889805105133446154L, -7160703549793193607L, -8117580719207207747L, -7704981886976865049L, 7461260330418393614L, -655728050027503177L, 3852676482628954791L, 2428264536880410293L, -207519056821293463L, 4373595074104404757L, -1736164507073058228L, -6378729066132294532L, -917478748266209163L, -2501412193682351699L, -5986323944674405924L, -3125312527859309610L, 2007834618056235110L, -1237454451450625967L, -3472420548746725581L, 2426852564150399267L, 4015634653808416360L, 2773108803469920138L, -7405495663429538168L, 8451419583377701546L, -495337223415021951L, -4431144769748495809L, -6968365489849996542L, -3488189519472143292L, -999562098971885921L, -6734056382903037520L, -3197745909307492575L, -4700967769657793249L, 1825542098306220154L, 4893926744628777473L, -1535755741622604383L, 7425753107427203347L, 1366957596159041169L, 3341452522617209426L, 8282784624904231156L, -9110352010932009763L, 7995717421959789203L, 3360576357346300740L, -7307600049108742261L, 8403909016707443834L, 819964812392099747L, -8243673151726103424L, 7300080123788971366L, 1376030551586546270L, 7310785261905595905L, -3328847626349635726L, 3514682897427503909L, 1535560669795526382L, 7816771973964567214L, 2751568482989856013L, -5447303704608623669L, 3151714357260910705L, -2696083208636117146L, -6963612581217007037L, -616954972899524523L, 7257466589549696259L, -1784706725447352038L, 6176825327430033971L, 1995497517509640063L, -1666149427166219876L, 8082890181480855104L, -314258222944301598L, 7463268628208162380L, 2047762069607225447L, 2498973402769316865L, 1024118810497291656L, -3665972063889949030L, -3925289086398820732L, -7179303688599570768L, -6977387001847303971L, -401346216295636301L, -8680726248520056957L, -3399878068119872221L, 4944117265870232982L, -1370872660529768089L, 5771628849528410957L, -406640599134525620L, -3854284324930613636L, 7534486854278780589L, 1109387049201107722L, -6771692042458234637L, -2187203757309185062L, -1826136355668917933L, 7569088432037486749L, 6173830464684225606L, 5573108473148083014L, -545006189856308203L, 8411310539041410329L, -6330911983068449643L, -8709043417174012229L, -8148441564173118151L, 8347599294131174918L, 254439084824541851L, -6557160150287691373L, 7507361796605205005L, 3437751909624915597L, -3730901162151015875L, -6168125294865397182L};
        // Per-lane rotations applied to the upper word of each lane in step.
        GAMMA = new int[]{0, 16, 32, 48, 8, 24, 40, 56};
    }
}
