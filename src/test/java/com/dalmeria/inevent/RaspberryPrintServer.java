package com.dalmeria.inevent;

import android.bluetooth.BluetoothSocket;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The print service of a Raspberry Pi printer at the other end of the app's Bluetooth (RFCOMM)
 * socket: it accepts the app's key, answers keep-alives, and for a print takes the header (the
 * label's size), then the label image, which it keeps as a PNG file in the labels directory.
 * Every message is answered with {"status":"ok"}.
 */
final class RaspberryPrintServer extends Thread {

    private static final String KEY = "PRINTER_KEY_PLACEHOLDER";

    private final InputStream in;
    private final OutputStream out;
    private final File labels;
    private volatile boolean stopped;
    volatile int keepAlives;

    RaspberryPrintServer(BluetoothSocket socket, File labels) {
        this.in = Shadows.shadowOf(socket).getOutputStreamSink();
        this.out = Shadows.shadowOf(socket).getInputStreamFeeder();
        this.labels = labels;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            String key = new String(read(KEY.length()));
            if (!KEY.equals(key)) {
                return;
            }
            ok();
            while (!stopped) {
                JsonObject message = JsonParser.parseString(readJson()).getAsJsonObject();
                if (message.has("isAlive")) {
                    keepAlives++;
                    ok();
                } else if (message.has("size")) {
                    ok();
                    byte[] label = read(message.get("size").getAsInt());
                    labels.mkdirs();
                    try (OutputStream file = new FileOutputStream(new File(labels, "raspberry-" + System.nanoTime() + ".png"))) {
                        file.write(label);
                    }
                    ok();
                }
            }
        } catch (IOException | RuntimeException e) {
            // the app closed the connection
        }
    }

    void finish() {
        stopped = true;
        interrupt();
    }

    private void ok() throws IOException {
        out.write("{\"status\":\"ok\"}".getBytes());
        out.flush();
    }

    private byte[] read(int n) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        while (b.size() < n) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("closed");
            }
            b.write(c);
        }
        return b.toByteArray();
    }

    /** One JSON object, read up to its closing brace. */
    private String readJson() throws IOException {
        StringBuilder s = new StringBuilder();
        int depth = 0;
        do {
            int c = in.read();
            if (c < 0) {
                throw new IOException("closed");
            }
            s.append((char) c);
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            }
        } while (depth > 0 || s.toString().trim().isEmpty());
        return s.toString();
    }
}
