/*
 * Turns a person's record into a printable label image: field names from the event printer config
 * pick the title, subtitle and extra text, a four-character type string picks the layout, the QR
 * placement and which lines show, and the inflated view is drawn into a bitmap and written to
 * app-private storage. build runs createViewData, then buildView, then buildFromView, which calls
 * loadBitmapFromView. The last two each parse the same type string, so the view and the bitmap
 * size agree. Measurements holds lookup tables indexed by the QR digit, and encodeAsBitmap renders
 * QR content into a black-and-white bitmap, which the standalone QR builders also use.
 */
package com.dalmeria.inevent.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.EventPrinter;
import com.dalmeria.inevent.content.Person;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class LabelBuilder {

	/**
	 * Opaque ARGB colours for set and unset QR modules.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	/**
	 * Printer config read by every stage; it may be null until build swaps in the placeholder.
	 */
	private EventPrinter eventPrinter;

	public LabelBuilder(EventPrinter eventPrinter) {
		this.eventPrinter = eventPrinter;
	}

	/**
	 * Only this entry point replaces a null printer; calling createViewData, buildView or
	 * loadBitmapFromView directly needs one set already. Returns null when buildView cannot make a
	 * QR image or the file cannot be written.
	 */
	public File build(Context context, Person customer) {
		if (eventPrinter == null) {
			eventPrinter = EventPrinter.placeholder();
		}

		ViewData viewData = createViewData(customer);

		View view = buildView(context, viewData);

		return buildFromView(context, view);
	}

	/**
	 * Renders the view and stores it under one fixed name in the app's private files, so each call
	 * overwrites the previous label. Returns null for a null view or on an IOException; the
	 * returned File is resolved from the same name with getFileStreamPath.
	 */
	public File buildFromView(Context context, View view) {
		if (view == null) {
			return null;
		}
		try
		{
			FileOutputStream out = context.openFileOutput("label.jpg", context.MODE_PRIVATE);
			Bitmap bmp = loadBitmapFromView(view);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return context.getFileStreamPath("label.jpg");

		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Maps the printer's three field names to person getters. Each switch matches exact names
	 * first; any other name containing "feedback" takes the matching feedback getter, and anything
	 * else falls back to the name for the title and to the headline for subtitle and extra.
	 */
	public ViewData createViewData(Person customer) {
		ViewData viewData = new ViewData();
		viewData.qrcode = customer.getQrCode();

		switch (eventPrinter.getTitleField())
		{
			case "name":
				viewData.title = customer.getName();
				break;
			case "headline":
				viewData.title = customer.getHeadline();
				break;
			case "company":
				viewData.title = customer.getCompany();
				break;
			case "role":
				viewData.title = customer.getRole();
				break;
			default:
				if(eventPrinter.getTitleField().contains("feedback"))
				{
					viewData.title = customer.getFeedbackTitle();
				}
				else
				{
					viewData.title = customer.getName();
				}
		}

		switch (eventPrinter.getSubtitleField())
		{
			case "name":
				viewData.subtitle = customer.getName();
				break;
			case "company":
				viewData.subtitle = customer.getCompany();
				break;
			case "role":
				viewData.subtitle = customer.getRole();
				break;
			case "ticketName":
				viewData.subtitle = customer.getTicketName();
				break;
			case "ticketEntrance":
				viewData.subtitle = customer.getTicketEntrance();
				break;
			default:
				if(eventPrinter.getSubtitleField().contains("feedback"))
				{
					viewData.subtitle = customer.getFeedbackSubtitle();
				}
				else
				{
					viewData.subtitle = customer.getHeadline();
				}
		}

		switch (eventPrinter.getExtraField())
		{
			case "name":
				viewData.extra = customer.getName();
				break;
			case "company":
				viewData.extra = customer.getCompany();
				break;
			case "role":
				viewData.extra = customer.getRole();
				break;
			case "ticketName":
				viewData.extra = customer.getTicketName();
				break;
			case "ticketEntrance":
				viewData.extra = customer.getTicketEntrance();
				break;
			default:
				if(eventPrinter.getExtraField().contains("feedback"))
				{
					viewData.extra = customer.getFeedbackExtra();
				}
				else
				{
					viewData.extra = customer.getHeadline();
				}
		}

		if (eventPrinter.isCapslock()) {
			viewData.title = viewData.title.toUpperCase();
			viewData.subtitle = viewData.subtitle.toUpperCase();
			viewData.extra = viewData.extra.toUpperCase();
		}

		// Each value is wrapped in one space on both sides. buildView trims before testing for
		// blanks, so a padded empty value still becomes "-".
		viewData.title = " " + viewData.title + " ";
		viewData.subtitle = " " + viewData.subtitle + " ";
		viewData.extra = " " + viewData.extra + " ";

		return viewData;
	}

	/**
	 * Builds the label view without measuring it. The first type digit picks the layout from
	 * Measurements and which QR image view is used, and the other slot of that pair is hidden.
	 * Returns null if QR encoding throws WriterException, and buildFromView then returns null as
	 * well.
	 */
	public View buildView(Context context, ViewData viewData) {
		String mode = eventPrinter.getType();
		String align = eventPrinter.getAlign();

		// loadBitmapFromView parses the same type string again, so both must see the same printer
		// config.
		Mode m = new Mode(mode);

        // Needs the QR digit in 0–9, the range of the layout table.
        View view = LayoutInflater.from(context).inflate(Measurements.getLayoutForQrCodeValue(m.qrcode), null, false);

		ImageView qrImageView = null;

		// Digits 1 and 5 use the top slot, 2 and 6 the bottom, 3 and 8 the left, and 4 and 7 the
		// right. Digits 0 and 9 leave qrImageView null, so no QR is drawn.
		if (m.qrcode != 0) {
			if (m.qrcode == 1)
			{
				qrImageView = view.findViewById(R.id.qrCodeTop);
				View temp = view.findViewById(R.id.qrCodeBottom);
				temp.setVisibility(View.GONE);
			}
			else if (m.qrcode == 2)
			{
				qrImageView = view.findViewById(R.id.qrCodeBottom);
				View temp = view.findViewById(R.id.qrCodeTop);
				temp.setVisibility(View.GONE);
			}
			else if (m.qrcode == 3)
			{
				qrImageView = view.findViewById(R.id.qrCodeLeft);
				View temp = view.findViewById(R.id.qrCodeRight);
				temp.setVisibility(View.GONE);
			}
			else if (m.qrcode == 4)
			{
				qrImageView = view.findViewById(R.id.qrCodeRight);
				View temp = view.findViewById(R.id.qrCodeLeft);
				temp.setVisibility(View.GONE);
			}
			else if (m.qrcode == 5)
			{
				qrImageView = view.findViewById(R.id.qrCodeTop);
				View temp = view.findViewById(R.id.qrCodeBottom);
				temp.setVisibility(View.GONE);
			}
			else if (m.qrcode == 6)
			{
				qrImageView = view.findViewById(R.id.qrCodeBottom);
				View temp = view.findViewById(R.id.qrCodeTop);
				temp.setVisibility(View.GONE);
			}
			else if (m.qrcode == 7)
			{
				qrImageView = view.findViewById(R.id.qrCodeRight);
				View temp = view.findViewById(R.id.qrCodeLeft);
				temp.setVisibility(View.GONE);
			}
            else if (m.qrcode == 8)
			{
                qrImageView = view.findViewById(R.id.qrCodeLeft);
                View temp = view.findViewById(R.id.qrCodeRight);
                temp.setVisibility(View.GONE);
            }
		}

		TextView titleTextView = view.findViewById(R.id.title);
		TextView subtitleTextView = view.findViewById(R.id.subtitle);
		TextView extraTextView = view.findViewById(R.id.extra);
		String title = viewData.title;
        String subtitle = viewData.subtitle;
        String extra = viewData.extra;
		// Blank or missing text shows as a dash; the trim matters because createViewData pads
		// every value with spaces.
		if(title==null || title.trim().equals("")) {
            title = "-";
        }
        if(subtitle==null || subtitle.trim().equals("")) {
            subtitle = "-";
        }
        if(extra == null || extra.trim().equals("")) {
            extra = "-";
        }

        // The title is capped at 40 characters and the other lines at 50 by abbreviating words
        // (see reduce).
        title = reduce(title, 40);
        subtitle = reduce(subtitle, 50);
        extra = reduce(extra, 50);


        titleTextView.setText(title);
        subtitleTextView.setText(subtitle);
        extraTextView.setText(extra);

        // Encoding is skipped for digits 0 and 9. The bitmap side comes from the QR size table,
        // for example 800 for digit 2 and 500 for digit 3.
        if(m.qrcode != 0 && m.qrcode != 9) {
            if(qrImageView!=null) {
                qrImageView.setVisibility(View.VISIBLE);

                try {
                    int size = Measurements.getQrSizeForQrCodeValue(m.qrcode);

					// encodeAsBitmap returns null for null content or for content the writer
					// rejects; that null is set as-is and leaves the slot empty.
					qrImageView.setImageBitmap(encodeAsBitmap(viewData.qrcode, BarcodeFormat.QR_CODE, size, size));
                } catch(WriterException ex){
                    ex.printStackTrace();
                    return null;
                }
            }
        }

		// Any other align value keeps the gravity defined in the layout.
		if (align.equals("left")) {
			titleTextView.setGravity(Gravity.START);
			subtitleTextView.setGravity(Gravity.START);
			extraTextView.setGravity(Gravity.START);
		}
		else if (align.equals("right")) {
			titleTextView.setGravity(Gravity.END);
			subtitleTextView.setGravity(Gravity.END);
			extraTextView.setGravity(Gravity.END);
		}

		// A 0 in the subtitle or extra digit hides that line, and GONE frees its space.
		if (m.subtitle == 0) {
			subtitleTextView.setVisibility(View.GONE);
		}

		if (m.extra == 0) {
			extraTextView.setVisibility(View.GONE);
		}
		else if (m.qrcode == 0) {
            view.findViewById(R.id.layout).getLayoutParams().height = Measurements.getHeightForQrCodeValue(3);
		}

		return view;
	}

    /**
     * Shortens text by cutting words to their first letter, last word first and one word per pass,
     * until it fits or no word is longer than one character; in that last case the result can
     * still exceed maxLength. Example with max 12: "alpha beta gamma" (16) becomes "alpha beta g"
     * (12) and stops. split drops trailing empty strings, so the trailing pad space is lost after
     * the first pass.
     */
    private String reduce(String address, int maxLength) {
        while(address.length() > maxLength)
        {
            String[] temp = address.split(" ");
            // Arrays.asList is backed by the array, so set and reverse work in place, and the
            // words are joined after being reversed back to their original order.
            List<String> wordList = Arrays.asList(temp);
            Collections.reverse(wordList);
            int i = 0;
            for(; i < wordList.size(); i++) {
                String word = wordList.get(i);
                if(word.length() > 1) {
                    wordList.set(i, word.substring(0, 1));
                    break;
                }
            }
            Collections.reverse(wordList);
            address = TextUtils.join(" ", wordList);
            // i reaching the size means no word could be shortened, so another pass would loop
            // forever.
            if (i == wordList.size()) {
                break;
            }
        }
        return address;
    }

	/**
	 * Lays out the view at the fixed pixel size that Measurements gives for the QR digit and draws
	 * it into a new ARGB bitmap. The EXACTLY specs force that size whatever the view's own layout
	 * params say.
	 */
	public Bitmap loadBitmapFromView(View v) {
		Mode m = new Mode(eventPrinter.getType());
        int width = Measurements.getWidthForQrCodeValue(m.qrcode);
        int height = Measurements.getHeightForQrCodeValue(m.qrcode);

        // This is the same height override that buildView applies to the root layout when extra
        // shows without a QR, so the bitmap matches the view.
        if(m.extra != 0 && m.qrcode == 0) {
            height = Measurements.getHeightForQrCodeValue(3);
        }

        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        Bitmap b = Bitmap.createBitmap(width, height , Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, width, height);
        v.draw(c);
        return b;
	}

    /**
     * Returns null for null content or when the writer rejects the input with
     * IllegalArgumentException; a WriterException passes to the caller. The bitmap takes the size
     * of the returned matrix.
     */
    private static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {
		if (contents == null) {
			return null;
		}

        Map<EncodeHintType,Object> hints = null;
        // A character set hint is added only when some character is above 0xFF, and then UTF-8 is
        // requested; otherwise no hints are passed.
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contents, format, desiredWidth, desiredHeight, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // The pixel buffer is row-major: module (x, y) goes to index y * width + x, so (3, 2) in a
        // 100-wide matrix is index 203.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

	/**
	 * Returns UTF-8 at the first character above 0xFF, and null when every character fits in one
	 * byte, for example accented Latin letters such as é (0xE9).
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}

	/**
	 * Builds a square 800-pixel QR with no label. Like the sized overload, it returns null for
	 * null content.
	 */
	public static Bitmap buildStandaloneQrCode(String code) throws WriterException {
        return encodeAsBitmap(code, BarcodeFormat.QR_CODE, 800, 800);
	}

    public static Bitmap buildStandaloneQrCode(String code, int size) throws WriterException {
        return encodeAsBitmap(code, BarcodeFormat.QR_CODE, size, size);
    }

    /**
     * Parses the printer type: the first four characters give, in order, the QR digit and the
     * title, subtitle and extra flags. Strings shorter than four keep the defaults, which equal
     * "2111". A non-digit character gives a value outside 0–9, which the Measurements lookups
     * cannot index.
     */
    public static class Mode {
        public int qrcode = 2;
        public int title = 1;
        public int subtitle = 1;
        public int extra = 1;

        public Mode(String mode) {
            if (mode.length() >= 4)
            {
                this.qrcode = Character.getNumericValue(mode.charAt(0));
                this.title = Character.getNumericValue(mode.charAt(1));
                this.subtitle = Character.getNumericValue(mode.charAt(2));
                this.extra = Character.getNumericValue(mode.charAt(3));
            }
        }
    }

    /**
     * Text for one label as chosen by createViewData: qrcode is the QR content and the other
     * fields are the padded display strings.
     */
    public static class ViewData {
        public String qrcode;
        public String title;
        public String subtitle;
        public String extra;
    }

    /**
     * Parallel tables indexed by the QR digit 0–9: the layout, the QR side, the pixel width and
     * height of the rendered label, and two further size tables read through the real-size
     * getters. Every getter throws ArrayIndexOutOfBoundsException outside that range.
     */
    public static class Measurements {
        private static final int LABEL_WIDHT = 1542;
        private static final int LABEL_HEIGHT_WITHOUT_QR_WITHOUT_EXTRA = 400;
        private static final int LABEL_HEIGHT_WITHOUT_QR_WITH_EXTRA = 500;
        private static final int LABEL_HEIGHT_WITH_QR_WITH_EXTRA = 1350;

        private static final int[] layouts = new int[] {
                R.layout.label_without_qr,
                R.layout.label_with_qr,
                R.layout.label_with_qr,
                R.layout.label_with_qr_small,
                R.layout.label_with_qr_small,
                R.layout.label_with_qr_horizontal,
                R.layout.label_with_qr_horizontal,
                R.layout.label_with_qr_vertical,
                R.layout.label_with_qr_vertical,
                R.layout.label_without_qr_large
        };

        private static final int[] qrSize = new int[] {
                0,
                800,
                800,
                500,
                500,
                800,
                800,
                800,
                800,
                0
        };

        private static final int[] width = new int[] {
                LABEL_WIDHT,
                LABEL_WIDHT,
                LABEL_WIDHT,
                LABEL_WIDHT,
                LABEL_WIDHT,
                1610,
                1610,
                1610,
                1610,
                1610
        };

        private static final int[] height = new int[] {
                LABEL_HEIGHT_WITHOUT_QR_WITHOUT_EXTRA,
                LABEL_HEIGHT_WITH_QR_WITH_EXTRA,
                LABEL_HEIGHT_WITH_QR_WITH_EXTRA,
                LABEL_HEIGHT_WITHOUT_QR_WITH_EXTRA,
                LABEL_HEIGHT_WITHOUT_QR_WITH_EXTRA,
                1064,
                1064,
                1064,
                1064,
                1064
        };

        private static final int[] real_width = new int[] {
                62,
                62,
                62,
                62,
                62,
                62,
                62,
                62,
                62,
                62
        };

        private static final int[] real_height = new int[] {
                20,
                55,
                55,
                28,
                28,
                82,
                82,
                82,
                82,
                82
        };

        public static int getLayoutForQrCodeValue(int qrcode) {
            return layouts[qrcode];
        }

        public static int getQrSizeForQrCodeValue(int qrcode) {
            return qrSize[qrcode];
        }

        public static int getWidthForQrCodeValue(int qrcode) {
            return width[qrcode];
        }

        public static int getHeightForQrCodeValue(int qrcode) {
            return height[qrcode];
        }

        public static int getRealWidthForQrCodeValue(int qrcode) {
            return real_width[qrcode];
        }

        public static int getRealHeightForQrCodeValue(int qrcode) {
            return real_height[qrcode];
        }
    }
}
