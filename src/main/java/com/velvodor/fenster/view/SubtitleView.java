package com.velvodor.fenster.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlevo.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows SRT subtitles. The file is downloaded in the background; the controller calls
 * showSubtitleAt with the current position.
 */
public class SubtitleView extends TextView {

    /** One cue: shown from start (inclusive) to end (exclusive), in milliseconds. */
    public static class Cue {
        public final long start;
        public final long end;
        public final String text;

        public Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    private String tag = "SubtitleView";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Cue> listCue = new ArrayList<Cue>();
    private int indexSubtitle = 0;
    private int loadCount = 0;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Downloads the first link that gives cues, in the order vi, en, subscene (empty ones skipped). */
    public void setLinkSubtitle(String linkVi, String linkEn, String linkSubscene) {
        final int request = ++loadCount;
        final String[] links = new String[]{linkVi, linkEn, linkSubscene};
        listCue = new ArrayList<Cue>();
        resetIndexSubtitle();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Cue> cues = new ArrayList<Cue>();
                for (String link : links) {
                    if (TextUtils.isEmpty(link)) {
                        continue;
                    }
                    try {
                        cues = parseSrt(download(link));
                    } catch (Exception e) {
                        Debug.logError(tag, "load subtitle error " + link + " " + e);
                    }
                    if (!cues.isEmpty()) {
                        break;
                    }
                }
                final List<Cue> result = cues;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer setLinkSubtitle call wins over an older download.
                        if (request == loadCount) {
                            listCue = result;
                            resetIndexSubtitle();
                        }
                    }
                });
            }
        }).start();
    }

    public void resetIndexSubtitle() {
        indexSubtitle = 0;
        setText("");
    }

    /** Shows the text of the cue covering ms, or nothing outside cues. */
    public void showSubtitleAt(long ms) {
        List<Cue> cues = listCue;
        // The index only moves forward; a position before the last passed cue starts over.
        if (indexSubtitle > 0 && ms < cues.get(indexSubtitle - 1).end) {
            indexSubtitle = 0;
        }
        while (indexSubtitle < cues.size() && cues.get(indexSubtitle).end <= ms) {
            indexSubtitle++;
        }
        String text = "";
        if (indexSubtitle < cues.size() && cues.get(indexSubtitle).start <= ms) {
            text = cues.get(indexSubtitle).text;
        }
        if (!TextUtils.equals(text, getText())) {
            setText(text);
        }
    }

    private static String download(String link) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Parses SRT text: blocks split by blank lines, each an optional index line, a
     * "HH:MM:SS,mmm --> HH:MM:SS,mmm" line and the text lines. Blocks without a time line are
     * skipped. Cues keep the file's order.
     */
    public static List<Cue> parseSrt(String content) {
        List<Cue> cues = new ArrayList<Cue>();
        if (content == null) {
            return cues;
        }
        String[] blocks = content.replace("\uFEFF", "").replace("\r\n", "\n").replace('\r', '\n').split("\n[ \t]*\n");
        for (String block : blocks) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher m = TIME_LINE.matcher(lines[i]);
                if (m.find()) {
                    StringBuilder text = new StringBuilder();
                    for (int j = i + 1; j < lines.length; j++) {
                        if (text.length() > 0) {
                            text.append('\n');
                        }
                        text.append(lines[j].trim());
                    }
                    cues.add(new Cue(toMs(m, 1), toMs(m, 5), text.toString()));
                    break;
                }
            }
        }
        return cues;
    }

    private static long toMs(Matcher m, int group) {
        return Long.parseLong(m.group(group)) * 3600000L + Long.parseLong(m.group(group + 1)) * 60000L
                + Long.parseLong(m.group(group + 2)) * 1000L + Long.parseLong(m.group(group + 3));
    }
}
