/*
 * Parses and formats dates for calendar events, computes the signing-certificate fingerprint of
 * the installed app, and counts character classes in strings. parseDateTime is the shared parser.
 * formatDateTR passes an event's start and end strings through it and formats the results with
 * Turkish day and month names.
 */
package uk.co.syrodex.myschoolapp.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.tordaren.uitoolkit2.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;

public class Utils {

    /**
     * Unlike the other methods, this one needs an instance. The pattern gives the full weekday
     * name, a two-digit day and the full month name, all in Turkish.
     */
    public String formatLocalizedDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE dd MMMM", new Locale("tr"));
        return format.format(date);
    }

    /**
     * Parse a date with SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK)
     * @return date for success or null for error
     */
    public static Date parseDateTime(String date) {
        Date result = null;
        if (TextUtils.isEmpty(date)) {
            return result;
        }
        // Locale.UK fixes Gregorian dates and Latin digits whatever the device locale. Building
        // the format on each call avoids sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        try {
            result = format.parse(date);
        }
        catch (Exception err) {
            // Any parse failure is logged and null is returned, so callers check for null instead
            // of catching.
            Logger.logError("", err);
        }
        return result;
    }

    public static String formatDateTR(CalendarEvent ce) {
        Locale currentLocale = new Locale("tr", "TR");
        SimpleDateFormat smf = new SimpleDateFormat("EEEE dd MMM", currentLocale);
        Date dateStart = null;
        Date dateEnd = null;
        if (!TextUtils.isEmpty(ce.dateStart)) {
            dateStart = parseDateTime(ce.dateStart);
        }
        if (!TextUtils.isEmpty(ce.dateEnd)) {
            dateEnd = parseDateTime(ce.dateEnd);
        }
        StringBuilder sb = new StringBuilder();
        // A missing or unparsable date is skipped. With both dates present, the text is start, " -
        // ", end; with only an end date, it begins with " - ".
        if (dateStart != null) {
            sb.append(smf.format(dateStart));
        }
        if (dateEnd != null) {
            sb.append(" - ");
            sb.append(smf.format(dateEnd));
        }
        return sb.toString();
    }

    public static String getAppSignKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is used, because the loop returns on its first pass. With
            // no signatures, the method falls through to null.
            for (Signature signature : info.signatures) {
                byte[] certificateBytes = signature.toByteArray();
                InputStream input = new ByteArrayInputStream(certificateBytes);

                CertificateFactory certFactory = CertificateFactory.getInstance("X509");
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(input);
                MessageDigest md = MessageDigest.getInstance("SHA-1");

                // The SHA-1 digest covers the whole DER-encoded certificate.
                byte[] publicKey = md.digest(cert.getEncoded());

                StringBuffer hexString = new StringBuffer();
                for (int i=0; i < publicKey.length; ++i) {

                    if (hexString.length() > 0) {
                        hexString.append(":");
                    }

                    // Masking with 0xFF turns a signed byte into 0 to 255, so -1 gives "FF" and 10
                    // gives "A", padded to "0A". Bytes are joined with colons.
                    String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase();
                    if (appendString.length()==1)
                        hexString.append("0");

                    hexString.append(appendString);
                }

                return hexString.toString();
            }
        }
        catch (Exception e) {
            // Any failure, from a missing package to an unsupported algorithm, is logged and null
            // is returned.
            Logger.logError("getAppSignKeyHash", e);
        }
        return null;
    }

    /**
     * Counts characters that Character.isDigit accepts, which includes non-Latin digits. Null or
     * empty input gives 0, and "Ab3x9" gives 2.
     */
    public static int getCountNumbers(String text) {
        int result = 0;
        if (!TextUtils.isEmpty(text)) {
            for (int ix = 0; ix < text.length(); ++ix) {
                if (Character.isDigit(text.charAt(ix))) {
                    ++result;
                }
            }
        }
        return result;
    }

    /**
     * Counts uppercase letters with the same loop; "Ab3x9" gives 1.
     */
    public static int getUpperCase(String text) {
        int result = 0;
        if (!TextUtils.isEmpty(text)) {
            for (int ix = 0; ix < text.length(); ++ix) {
                if (Character.isUpperCase(text.charAt(ix))) {
                    ++result;
                }
            }
        }
        return result;
    }

    /**
     * Counts lowercase letters with the same loop; "Ab3x9" gives 2.
     */
    public static int getLowerCase(String text) {
        int result = 0;
        if (!TextUtils.isEmpty(text)) {
            for (int ix = 0; ix < text.length(); ++ix) {
                if (Character.isLowerCase(text.charAt(ix))) {
                    ++result;
                }
            }
        }
        return result;
    }
}
