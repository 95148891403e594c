/*
 * Holds string resource ids for license texts: a full text and a summary for each license, plus
 * one id named notices. Each is a plain int literal and resolves correctly only while it matches
 * the id the build assigns.
 */
package dialog;

/**
 * ライセンス本文と概要のリソース ID です。
 */
public final class LicenseStringIds
{
    /**
     * The asl_20, bsd3 and mit pairs are assigned in the static block, so unlike the inline ones
     * they are not compile-time constants; they are read at runtime and not copied into the
     * classes that use them.
     */
    public static final int asl_20_full;
    public static final int asl_20_summary;
    /**
     * Each summary id is one above its full id, for example bsd2_full 2131689474 and bsd2_summary
     * 2131689475.
     */
    public static final int bsd2_full = 2131689474;
    public static final int bsd2_summary = 2131689475;
    public static final int bsd3_full;
    public static final int bsd3_summary;
    public static final int ccand_30_full = 2131689478;
    public static final int ccand_30_summary = 2131689479;
    public static final int ccby_30_full = 2131689480;
    public static final int ccby_30_summary = 2131689481;
    public static final int ccbysa_30_full = 2131689482;
    public static final int ccbysa_30_summary = 2131689483;
    public static final int epl_v10_full = 2131689484;
    public static final int epl_v10_summary = 2131689485;
    public static final int gpl_20_full = 2131689486;
    public static final int gpl_20_summary = 2131689487;
    public static final int gpl_30_full = 2131689488;
    public static final int gpl_30_summary = 2131689489;
    public static final int isc_full = 2131689490;
    public static final int isc_summary = 2131689491;
    public static final int lgpl_21_full = 2131689492;
    public static final int lgpl_21_summary = 2131689493;
    public static final int lgpl_3_full = 2131689494;
    public static final int lgpl_3_summary = 2131689495;
    public static final int mit_full;
    public static final int mit_summary;
    public static final int mpl_11_full = 2131689498;
    public static final int mpl_11_summary = 2131689499;
    public static final int mpl_20_full = 2131689500;
    public static final int mpl_20_summary = 2131689501;
    /**
     * notices is the only entry without a full and summary pair.
     */
    public static final int notices = 2131689502;
    public static final int sil_ofl_11_full = 2131689503;
    public static final int sil_ofl_11_summary = 2131689504;

    /**
     * Runs once when the class is first initialized, before any of these six fields can be read.
     */
    static
    {
        asl_20_full = 2131689472;
        asl_20_summary = 2131689473;
        bsd3_full = 2131689476;
        bsd3_summary = 2131689477;
        mit_full = 2131689496;
        mit_summary = 2131689497;
    }
}
