package app.util.format;

import java.text.DecimalFormat;

public class FileSizeFormatter {


    /**
     * Takes a byte count as text and divides by 1024 per step: "1536" gives "1.50 KB".
     */
    public static String formatSize(String size) {
        Double size1 = Double.parseDouble(size) / 1024;
        Double size2 = size1 / 1024;
        Double size3 = (size1 / 1024) / 1024;

        String resultSize = "";
        final DecimalFormat df = new DecimalFormat("0.00");
        String fileSize = " KB";

        // The checks are strict, so exactly 1048576 bytes prints "1024.00 KB".
        if (size3 > 1) {
            resultSize = df.format(size3);
            fileSize = " GB";
        } else if (size2 > 1) {
            resultSize = df.format(size2);
            fileSize = " MB";
        } else {
            resultSize = df.format(size1);
        }
        resultSize = resultSize.concat(fileSize);
        return resultSize;
    }

}
