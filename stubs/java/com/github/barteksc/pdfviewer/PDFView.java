package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Plain stand-in renderer for android-pdf-viewer's {@code PDFView}, written from the app's calls
 * in PdfActivity ({@code pdfView.fromFile(file).load()}, {@code setVisibility}). There is no PDF
 * renderer here: the view shows the document's file name and its page count, which it works out
 * by reading the file: it counts the page objects ({@code /Type /Page}), falls back to the
 * {@code /Count} of the page tree ({@code /Type /Pages}), and looks inside compressed
 * (FlateDecode) object streams when the plain text holds neither. A file that is not a PDF is
 * reported as unreadable.
 */
public class PDFView extends FrameLayout {

    private static final String TAG = "PDFView";

    /**
     * Larger files are not read.
     */
    private static final long MAX_BYTES = 64L * 1024 * 1024;

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGE_TREE = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern STREAM = Pattern.compile("stream\\r?\\n");

    private final TextView label;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts configuring the display of a document on disk; {@link Configurator#load()} shows it.
     */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * The text the view shows, for the document just loaded.
     */
    private void show(File file, int pages) {
        String name = file.getName();
        if (pages > 0) {
            label.setText(String.format(Locale.US, "%s\n%d %s", name, pages, pages == 1 ? "page" : "pages"));
        } else {
            label.setText(name + "\nCannot open this document");
        }
    }

    /**
     * Counts the pages of the PDF file, or returns 0 when the file cannot be read as a PDF.
     */
    static int countPages(File file) {
        if (file == null || !file.isFile() || file.length() > MAX_BYTES) {
            return 0;
        }
        byte[] bytes;
        try (InputStream in = new FileInputStream(file)) {
            bytes = readAll(in);
        } catch (IOException e) {
            Log.w(TAG, "Cannot read " + file, e);
            return 0;
        }
        // Latin-1 maps every byte to one char, so offsets in the text are offsets in the file.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            Log.w(TAG, "Not a PDF file: " + file);
            return 0;
        }
        int pages = countIn(text);
        if (pages == 0) {
            pages = countIn(inflateStreams(bytes, text));
        }
        return pages;
    }

    /**
     * Page objects if there are any, otherwise the largest page-tree count.
     */
    private static int countIn(String text) {
        int pageObjects = 0;
        Matcher m = PAGE_OBJECT.matcher(text);
        while (m.find()) {
            pageObjects++;
        }
        if (pageObjects > 0) {
            return pageObjects;
        }
        int treeCount = 0;
        Matcher tree = PAGE_TREE.matcher(text);
        while (tree.find()) {
            // The /Count entry sits in the same dictionary, before or after /Type.
            int dictStart = text.lastIndexOf("<<", tree.start());
            int dictEnd = text.indexOf(">>", tree.end());
            if (dictStart < 0 || dictEnd < 0) {
                continue;
            }
            Matcher count = COUNT.matcher(text.substring(dictStart, dictEnd));
            if (count.find()) {
                try {
                    treeCount = Math.max(treeCount, Integer.parseInt(count.group(1)));
                } catch (NumberFormatException ignored) {
                    // Too large to be a page count.
                }
            }
        }
        return treeCount;
    }

    /**
     * The decompressed contents of every FlateDecode stream, joined.
     */
    private static String inflateStreams(byte[] bytes, String text) {
        StringBuilder out = new StringBuilder();
        Matcher m = STREAM.matcher(text);
        while (m.find()) {
            // "endstream" itself ends in "stream"; that match is no stream start.
            if (m.start() >= 3 && text.startsWith("endstream", m.start() - 3)) {
                continue;
            }
            // The stream's dictionary lies between the previous stream's end and this keyword.
            int headerStart = Math.max(0, text.lastIndexOf("endstream", m.start()));
            if (!text.substring(headerStart, m.start()).contains("/FlateDecode")) {
                continue;
            }
            int dataEnd = text.indexOf("endstream", m.end());
            if (dataEnd < 0) {
                break;
            }
            Inflater inflater = new Inflater();
            try {
                inflater.setInput(bytes, m.end(), dataEnd - m.end());
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                while (!inflater.finished()) {
                    int n = inflater.inflate(chunk);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    buffer.write(chunk, 0, n);
                }
                out.append(new String(buffer.toByteArray(), StandardCharsets.ISO_8859_1)).append('\n');
            } catch (DataFormatException e) {
                Log.d(TAG, "Skipping a stream that does not inflate");
            } finally {
                inflater.end();
            }
        }
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * How a document is to be displayed; {@link #load()} displays it.
     */
    public class Configurator {

        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * Reads the document and shows its name and page count.
         */
        public void load() {
            int pages = countPages(file);
            Log.d(TAG, "Loaded " + file + ": " + pages + " page(s)");
            show(file, pages);
        }
    }
}
