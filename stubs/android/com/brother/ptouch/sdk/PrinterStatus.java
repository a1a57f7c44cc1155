package com.brother.ptouch.sdk;

/**
 * Stand-in for the unserved label printer SDK (stubs/, see README): the outcome of a printer
 * call. Only the members the app uses.
 */
public class PrinterStatus {

    public PrinterInfo.ErrorCode errorCode;

    PrinterStatus(PrinterInfo.ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
