/*
 * Turns a byte count given as text into a two-decimal size in KB, MB or GB.
 */
package app.util.format;

import java.text.DecimalFormat;

public class FileSizeFormatter {


    /**
     * Double.parseDouble throws on non-numeric text; a larger unit is used only when the value is
     * strictly above 1, so 1572864 gives 1.50 MB but 1048576 gives 1024.00 KB.
     */
    public static String formatSize(String size) {
        Double kiloBytes = Double.parseDouble(size) / 1024;
        Double megaBytes = kiloBytes / 1024;
        Double gigaBytes = (kiloBytes / 1024) / 1024;

        String resultSize = "";
        final DecimalFormat df = new DecimalFormat("0.00");
        String unit = " KB";

        if (gigaBytes > 1) {
            resultSize = df.format(gigaBytes);
            unit = " GB";
        } else if (megaBytes > 1) {
            resultSize = df.format(megaBytes);
            unit = " MB";
        } else {
            resultSize = df.format(kiloBytes);
        }
        resultSize = resultSize.concat(unit);
        return resultSize;
    }

}
