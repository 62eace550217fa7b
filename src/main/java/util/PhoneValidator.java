package util;

import java.util.regex.Pattern;

/**
 * Checks that text is a mainland China mobile number: 11 digits, "1" then 3-9.
 */
public final class PhoneValidator {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneValidator() {
    }

    public static boolean isPhoneNumber(CharSequence text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isValid(CharSequence text) {
        return isPhoneNumber(text);
    }
}
