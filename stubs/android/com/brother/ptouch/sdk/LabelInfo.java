package com.brother.ptouch.sdk;

/**
 * Stand-in for the unserved label printer SDK (stubs/, see README): label kinds, whose ordinal
 * goes into PrinterInfo.labelNameIndex. Only the values the app uses.
 */
public class LabelInfo {

    public enum QL700 {
        W62, W62RB
    }

    private LabelInfo() {
    }
}
