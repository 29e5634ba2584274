package com.jallevo.educatednumbers;

public class DateUtils {
    /** yyyy-MM-dd to dd/MM/yyyy; other text stays. */
    public static String formatDate(String date) {
        String[] d=date.split("-");
        return d.length==3 ? d[2]+"/"+d[1]+"/"+d[0] : date;
    }
}
