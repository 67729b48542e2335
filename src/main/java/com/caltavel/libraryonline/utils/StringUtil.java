/*
 * Collects app-wide key names and codes, plus static helpers that parse numbers with fallbacks,
 * check phone and email formats, hash with MD5, unescape HTML-like text and judge whether server
 * results are empty or failures. getSafeKey reads the stored user id and prnd through
 * SharedPreferencesHelper under USER_ID and USER_PRND and signs the id with MD5. The class holds
 * no mutable state; the only links between methods are getSafeKey calling MD5 and uselessResult
 * calling uselessStr.
 */
package com.caltavel.libraryonline.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;

import com.caltavel.libraryonline.model.CommpanyProductBean;
import com.caltavel.libraryonline.model.CommunicationBean;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    public static final int SEARCH_CHOOSEN = 0;
    public static final int ADDRESS_CHOOSEN = 2;
    public static final int COLLECT_DOUCUMENT = 3;

    /**
     * Key names for stored values; USER_ID and USER_PRND below are the two that getSafeKey reads
     * through SharedPreferencesHelper.
     */
    public static final String NEED_PUSH = "needPush";
    public static final String NEED_PROXY = "needProxy";
    public static final String PUSH_SWITCH = "push_switch";
    public static final String SHARK_SWITCH = "shark_switch";
    public static final String USER_PWD = "save_userpwd";
    public static final String NEW_BSEE = "hasNewBsee";
    public static final String NEW_MAIL = "hasNewMail";
    public static final String NEW_ORDER = "hasNewOrder";
    public static final String MY_DATE = "mydate";
    public static final String SAVE_ACCOUNT = "save_account";

    public static final String START_DOWNLOAD = "start_download";
    public static final String DELETE_DOWNLOAD = "delete_download";
    public static final String PAUSE_DOWNLOAD = "pause_download";
    public static final String COMPLETE_DOWNLOAD = "complete_download";
    public static final String UPDATE_PROGRESS = "update_progress";

    public static final String NET_ISOK = "netIsOk";
    public static final String NEW_VERSION = "new_version";
    public static final String USER_ID = "save_userid";
    public static final String USER_NAME = "save_username";
    public static final String USER_PRND = "save_userprnd";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";
    public static final String UKEY_ID = "UKEY_ID";
    public static final String SOUND_SWITCH = "sound_switch";

    public static final String ADD_LOADING = "add_loading";
    public static final String SalarySearch_Comment_Indity = "salary_search";
    public static final String ProfessInfo_Indity = "profess";
    public static final String ProgramTest_Indity = "evaluation";
    public static final String DES_ENCODE = "des_code";
    public static final String DES_KEYS = "des_keys";
    public static final String CLASS_ID = "class_id";
    public static final String SeminarDetailCtl_Company_Indity = "seminar_company";
    public static final String PMAIL_FROM = "PMAIL_FROM";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String CLIENT_NAME = "android_hr_library_client";
    public static final String BEGINTIME = "startTime";
    public static final String ENDTIME = "endTime";
    public static final String FREQUENT = "frequent";
    public static final String BEGINTIMEPOS = "startTimePos";
    public static final String ENDTIMEPOS = "endTimePos";
    public static final String FREQUENTPOS = "frequentPos";
    public static final String IS_SHOW = "isshow";

    public static final int LOADING_COMPLETE = 0x00;
    public static final int LOADING_DELETE = 0x01;
    public static final int LOADED_DELETE = 0x02;


    public static final String SHARED_PREFERENCE_NAME = "client_preferences";


    public static final String API_URL = "http://www.jobsite.example";
    public static final String defaultLogoUrl = "http://img.jobsite.example/myUpload/pic.gif";

    /**
     * Returns true only when input is non-zero and the text between the first '=' and the first
     * '&' has at least five characters, e.g. "code=12345&x=1" gives "12345" and true. The page
     * must contain an '&' after any first '=', or substring throws. With no '=' at all, the text
     * is read from the start.
     */
    public static boolean validStatusCode(String page, int input) {
        boolean isValidCode = false;
        if (input != 0) {
            int start = page.indexOf("=");
            int end = page.indexOf("&");
            String nextCode = page.substring(start + 1, end);
            if (nextCode.length() >= 5)
                isValidCode = true;
        }
        return isValidCode;
    }

    /**
     * Appends each product id followed by a comma, so ids 7 and 9 give "7,9," with a trailing
     * comma, and an empty list gives an empty string.
     */
    public static String appendStr(ArrayList<CommpanyProductBean> comm) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < comm.size(); i++) {
            CommpanyProductBean bean = comm.get(i);
            str.append(bean.getMoy_user_company_product_id()).append(",");
        }
        return str.toString();
    }

    /**
     * Returns the MD5 digest of the string's default-charset bytes as 32 lowercase hex characters,
     * or null if hashing throws.
     */
    public static String MD5(String str) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = str.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] strs = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each byte yields two hex digits, high nibble first. Masking with 0xf after the
                // shift drops the sign-extended bits, so byte 0xAB (-85) gives 'a' then 'b'.
                strs[k++] = hexDigits[byte0 >>> 4 & 0xf];
                strs[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(strs);
        } catch (Exception e) {
            return null;
        }
    }

    // Builds the "&uid=...&enkey=...&prnd=..." query suffix for the logged-in user, or null if not logged in
    public static String getSafeKey(Context context) {
        String result = null;
        String uId = SharedPreferencesHelper.getString(context, USER_ID, "");
        String uPrnd = SharedPreferencesHelper.getString(context, USER_PRND, "");
        // Both stored values must be non-empty; if either is missing, the "" default leaves result
        // null.
        if (!"".equals(uId) && !"".equals(uPrnd)) {
            StringBuilder builder = new StringBuilder();
            builder.append("&uid=").append(uId);
            // The enkey is the MD5 hex of the user id with a fixed suffix appended; prnd is sent
            // as stored.
            String uEnkey = MD5(uId + "YOUR_SALT_HERE");
            builder.append("&enkey=").append(uEnkey).append("&prnd=").append(uPrnd);
            result = builder.toString();
        }
        return result;
    }


    /**
     * Copies the list into an array, sorts it by the upper-cased first character of each first
     * name, and returns a second array holding the sorted order. Arrays.sort on objects is stable,
     * so entries with the same initial keep their list order. Every first name must be non-empty,
     * or charAt(0) throws.
     */
    public static CommunicationBean[] sortArrayCommunication(ArrayList<CommunicationBean> dataListArray, final boolean upperFirst) {
        CommunicationBean srcArry[] = new CommunicationBean[dataListArray.size()];
        CommunicationBean retArray[] = new CommunicationBean[dataListArray.size()];
        int index = 0;
        for (CommunicationBean ch : dataListArray) {
            srcArry[index++] = ch;
        }
        Arrays.sort(srcArry, new Comparator<CommunicationBean>() {
            @Override
            public int compare(CommunicationBean c1, CommunicationBean c2) {
                int ch1 = c1.getMoy_user_first_name_1().toUpperCase().charAt(0);
                int ch2 = c2.getMoy_user_first_name_1().toUpperCase().charAt(0);
                // The difference of character codes orders by initial, e.g. 'A' (65) against 'C'
                // (67) gives -2, so A sorts first.
                int equalResult = ch1 - ch2;
                if (equalResult == 0) {
                    if (upperFirst)
                        return equalResult;
                    else
                        return -equalResult;
                } else {
                    return equalResult;
                }
            }
        });
        index = 0;
        for (CommunicationBean ch : srcArry) {
            retArray[index++] = ch;
        }
        return retArray;
    }

    /**
     * Parses a long and returns defaultValue for null, empty or unparseable text such as "12a".
     * formatNum, formatFloatNum and formatfloatNum follow the same pattern for int, double and
     * float.
     */
    public static long formatLong(String intStr, long defaultValue) {
        if (!TextUtils.isEmpty(intStr)) {
            try {
                defaultValue = Long.parseLong(intStr);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * Null becomes an empty string. Otherwise the text is trimmed and the replacements run in
     * order, so "****lt;" first becomes "&lt;" and then "<".
     */
    public static String unDecode(String oldStr) {
        String newStr;
        if (oldStr == null)
            newStr = "";
        else
            newStr = oldStr.trim().replace("&nbsp;", " ").replace("****", "&").replace("&lt;", "<").
                    replace("&gt;", ">").replace("&a mp;", "&").replace("&quot;", "\"");
        return newStr;
    }

    public static int formatNum(String intStr, int defaultValue) {
        if (!TextUtils.isEmpty(intStr)) {
            try {
                defaultValue = Integer.parseInt(intStr);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }


    public static double formatFloatNum(String intStr, double defaultValue) {
        if (!TextUtils.isEmpty(intStr)) {
            try {
                defaultValue = Double.parseDouble(intStr);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }


    /**
     * Matches exactly 11 digits: a leading 1, a second digit of 3, 4, 5 or 8 with only the listed
     * third digits, then eight more digits. A null argument throws from matcher.
     */
    public static boolean isMobileNum(String mobiles) {
        Pattern p = Pattern
                .compile("^1((3[0-9])|(4[57])|(5[0-35-9])|(8[02-35-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static boolean isEmailAddr(String email) {
        Pattern p = Pattern
                .compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * True for null, empty or whitespace-only text; the TextUtils check runs first, so trim is
     * never called on null.
     */
    public static boolean uselessStr(String str) {
        return TextUtils.isEmpty(str) || str.trim().equals("");
    }

    /**
     * True when obj is null or its text is exactly "net failed", "access failed" or "null". Unlike
     * uselessResult, blank text returns false here.
     */
    public static boolean resumeOK(Object obj) {
        return obj == null || obj.toString().equals("net failed") ||
                obj.toString().equals("access failed") || obj.toString().equals("null");
    }

    /**
     * Checks the same failure strings as resumeOK plus blank text via uselessStr, so "  " also
     * returns true.
     */
    public static boolean uselessResult(Object obj) {
        return obj == null || uselessStr(obj.toString()) ||
                obj.toString().equals("net failed") ||
                obj.toString().equals("access failed") || obj.toString().equals("null");
    }

    public static float formatfloatNum(String intStr, float defaultValue) {
        if (!TextUtils.isEmpty(intStr)) {
            try {
                defaultValue = Float.parseFloat(intStr);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * Editable counterpart of uselessStr: true for null, empty or whitespace-only input.
     */
    public static boolean userlessEdit(Editable edit) {
        return TextUtils.isEmpty(edit) || edit.toString().trim().equals("");
    }
}
