package com.dalmeria.inevent.helper;

/**
 * Brazilian CPF (taxpayer number) validation.
 */
public class CPFHelper {

    /**
     * Checks the two verification digits. Mask characters are ignored, so "529.982.247-25" and
     * "52998224725" are both valid. Anything that is not 11 digits, or 11 equal digits, is
     * invalid.
     */
    public static boolean isCpfValid(String cpf) {
        if (cpf == null) {
            return false;
        }
        String digits = cpf.replaceAll("[^0-9]", "");
        if (digits.length() != 11) {
            return false;
        }

        boolean allEqual = true;
        for (int i = 1; i < 11; i++) {
            if (digits.charAt(i) != digits.charAt(0)) {
                allEqual = false;
                break;
            }
        }
        if (allEqual) {
            return false;
        }

        return checkDigit(digits, 9) == digits.charAt(9) - '0'
                && checkDigit(digits, 10) == digits.charAt(10) - '0';
    }

    /**
     * Digit at position length, from the first length digits weighted length + 1 down to 2.
     */
    private static int checkDigit(String digits, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (digits.charAt(i) - '0') * (length + 1 - i);
        }
        int rest = (sum * 10) % 11;
        return rest == 10 ? 0 : rest;
    }
}
