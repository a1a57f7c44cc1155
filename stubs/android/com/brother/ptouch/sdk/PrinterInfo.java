/*
 * Holds a print job's settings as public fields with defaults, and enums naming their allowed
 * values; copy() makes a new instance carrying every field's current value.
 */
package com.brother.ptouch.sdk;

/**
 * Stand-in for the unserved label printer SDK (stubs/, see README): the settings of a print job,
 * as public fields. Only the members and values the app uses.
 */
public class PrinterInfo {

    public enum Model {
        QL_710W, QL_720NW, QL_810W, QL_820NWB, QL_1110NWB
    }

    public enum Port {
        NET, BLUETOOTH
    }

    public enum PaperSize {
        CUSTOM
    }

    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    public enum VAlign {
        MIDDLE
    }

    public enum Align {
        CENTER
    }

    public enum PrintMode {
        FIT_TO_PAPER
    }

    public enum ErrorCode {
        ERROR_NONE,
        ERROR_CONNECT_SOCKET_FAILED,
        ERROR_WRONG_LABEL,
        ERROR_INVALID_PARAMETER,
        ERROR_COMMUNICATION_ERROR
    }

    public Model printerModel = Model.QL_820NWB;
    public Port port = Port.NET;
    public PaperSize paperSize = PaperSize.CUSTOM;
    public Orientation orientation = Orientation.PORTRAIT;
    public VAlign valign = VAlign.MIDDLE;
    public Align align = Align.CENTER;
    public PrintMode printMode = PrintMode.FIT_TO_PAPER;
    public int labelMargin = 0;
    public int numberOfCopies = 1;
    public String ipAddress = "";
    public String macAddress = "";
    public String workPath = "";
    public int labelNameIndex = 0;
    public boolean isAutoCut = true;

    PrinterInfo copy() {
        PrinterInfo info = new PrinterInfo();
        info.printerModel = printerModel;
        info.port = port;
        info.paperSize = paperSize;
        info.orientation = orientation;
        info.valign = valign;
        info.align = align;
        info.printMode = printMode;
        info.labelMargin = labelMargin;
        info.numberOfCopies = numberOfCopies;
        info.ipAddress = ipAddress;
        info.macAddress = macAddress;
        info.workPath = workPath;
        info.labelNameIndex = labelNameIndex;
        info.isAutoCut = isAutoCut;
        return info;
    }
}
